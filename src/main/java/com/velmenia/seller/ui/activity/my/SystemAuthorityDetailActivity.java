/*
 * Shows the details of one permission row. The bean arrives as text under the CONTENT extra and is
 * parsed with fastjson, and its title, why and answer fill the three bound text views. Two
 * tappable views lead out of the screen: one opens the app's own system settings page through
 * Tools.toSelfSetting, and the other opens the privacy policy in HtmlActivity.
 */
package com.velmenia.seller.ui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.SystemAuthorityBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.HtmlActivity;
import com.velmenia.seller.util.Tools;

public class SystemAuthorityDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;
    @BindView(R.id.tv_system_authority_detail_why)
    TextView tvSystemAuthorityDetailWhy;
    @BindView(R.id.tv_system_authority_detail_answer)
    TextView tvSystemAuthorityDetailAnswer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_system_authority_detail;
    }


    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        String content = intent.getStringExtra("CONTENT");
        SystemAuthorityBean systemAuthorityBean = JSON.parseObject(content, SystemAuthorityBean.class);

        // When parsing yields no bean, the views keep their layout defaults instead of failing on
        // a null.
        if (systemAuthorityBean != null) {
            tvTitleContent.setText(systemAuthorityBean.getTitle());
            tvSystemAuthorityDetailWhy.setText(systemAuthorityBean.getWhy());
            tvSystemAuthorityDetailAnswer.setText(systemAuthorityBean.getAnswer());
        }

    }


    @Override
    public void initListener() {
        super.initListener();
        // onClick switches on these same two ids, so any id added here needs a matching case
        // there.
        setOnClickListener(new int[]{R.id.tv_system_authority_detail_go_setting, R.id.tv_system_authority_privacy_policy});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_system_authority_detail_go_setting:
                Tools.toSelfSetting(this);
                break;
            case R.id.tv_system_authority_privacy_policy:
                // HtmlActivity receives the page address under URL and a label under CONTENT.
                startActivity(new Intent(this, HtmlActivity.class)
                        .putExtra("URL", "https://static.example/h5/public/seller-privacy.html?app=1")
                        .putExtra("CONTENT", "隐私政策"));
                break;
        }
    }
}
