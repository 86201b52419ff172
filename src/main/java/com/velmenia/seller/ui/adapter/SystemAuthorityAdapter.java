/*
 * Fills each item_system_authority row from a SystemAuthorityBean: the content text, its detail
 * text, and a status label. The label's text and colour both depend on isOpenAuthority, so a
 * granted permission reads differently from one that still needs setting.
 */
package com.velmenia.seller.ui.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.SystemAuthorityBean;

import java.util.List;

public class SystemAuthorityAdapter extends BaseQuickAdapter<SystemAuthorityBean, BaseViewHolder> implements LoadMoreModule {
    public SystemAuthorityAdapter(List<SystemAuthorityBean> data) {
        super(R.layout.item_system_authority, data);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder holder, SystemAuthorityBean bean) {
        holder.setText(R.id.tv_item_system_authority_content, bean.getContent());
        holder.setText(R.id.tv_item_system_authority_content_detail, bean.getContentDetail());
        // An open authority gets the black_99 colour, and any other gets system_blue.
        holder.setTextColor(R.id.tv_item_system_authority_is_open_authority, ContextCompat.getColor(getContext(), bean.isOpenAuthority() ? R.color.black_99 : R.color.system_blue));
        holder.setText(R.id.tv_item_system_authority_is_open_authority, bean.isOpenAuthority() ? "已允许" : "权限设置");
    }
}
