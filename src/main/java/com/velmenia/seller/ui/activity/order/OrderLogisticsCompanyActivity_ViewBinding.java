/*
 * Binds the title text, fast-scroll recycler and container of OrderLogisticsCompanyActivity by id
 * and clears them on unbind. The one-argument constructor searches the window's decor view, so the
 * content view must already be set. A missing id or wrong view type throws, and a second unbind
 * throws.
 */
package com.velmenia.seller.ui.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class OrderLogisticsCompanyActivity_ViewBinding implements Unbinder {
    private OrderLogisticsCompanyActivity target;

    public OrderLogisticsCompanyActivity_ViewBinding(OrderLogisticsCompanyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OrderLogisticsCompanyActivity_ViewBinding(OrderLogisticsCompanyActivity target, View source) {
        this.target = target;

        target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
        // The recycler must be an IndexFastScrollRecyclerView, because the activity calls its
        // index bar setters.
        target.rvOrderLogisticsCompany = Utils.findRequiredViewAsType(source, R.id.rv_order_logistics_company, "field 'rvOrderLogisticsCompany'", IndexFastScrollRecyclerView.class);
        target.llOrderLogisticsCompany = Utils.findRequiredViewAsType(source, R.id.ll_order_logistics_company, "field 'llOrderLogisticsCompany'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OrderLogisticsCompanyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleContent = null;
        target.rvOrderLogisticsCompany = null;
        target.llOrderLogisticsCompany = null;
    }
}
