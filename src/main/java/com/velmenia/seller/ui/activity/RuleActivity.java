/*
 * A menu of platform qualification and rule pages. The license entry opens LicenseActivity, and
 * two entries open HtmlActivity with a URL plus a CONTENT label for the page.
 */
package com.velmenia.seller.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.velmenia.seller.R;
import com.velmenia.seller.util.Constant;

public class RuleActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_rule;
    }

    @Override
    public void initView() {
        super.initView();
        TextView tvTitleContent = findViewById(R.id.tv_title_content);
        tvTitleContent.setText("平台资质与规则");
    }

    @Override
    public void initListener() {
        super.initListener();

        findViewById(R.id.tv_rule_qualifications).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), LicenseActivity.class);
            startActivity(intent);
        });

        // The view with id tv_rule_privacy opens Constant.AGREEMENT_HTML under the label 服务条款
        // (terms of service).
        findViewById(R.id.tv_rule_privacy).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), HtmlActivity.class);
            intent.putExtra("URL", Constant.AGREEMENT_HTML).putExtra("CONTENT", "服务条款");
            startActivity(intent);
        });

        // The view with id tv_rule_agreement opens the privacy-policy page under the label 隐私政策
        // (privacy policy).
        findViewById(R.id.tv_rule_agreement).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), HtmlActivity.class);
            intent.putExtra("URL", "https://static.seller.example/h5/public/seller-privacy.html?app=1").putExtra("CONTENT",
                    "隐私政策");
            startActivity(intent);
        });
    }
}
