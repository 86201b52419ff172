/*
 * Shows a sample license image with a fixed title; tapping it opens the image full size in
 * MaxImageActivity.
 */
package com.velmenia.seller.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmenia.seller.R;

public class LicenseActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_license;
    }

    @Override
    public void initView() {
        super.initView();
        TextView tvTitleContent = findViewById(R.id.tv_title_content);
        tvTitleContent.setText("示例证照信息");
        findViewById(R.id.iv_license_click).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), MaxImageActivity.class);
            // A drawable resource id is passed instead of a URL, under the "PICTURE_EMPTY" key.
            intent.putExtra("PICTURE_EMPTY", R.mipmap.license);
            startActivity(intent);
        });
    }
}
