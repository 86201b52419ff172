/*
 * Shows a fixed explanatory text in a dialog with one button that closes it. The text is stored at
 * construction and put into the inflated layout in onCreate, which runs on the first show.
 */
package com.velmenia.seller.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velmenia.seller.R;

import java.util.Objects;

/**
 * 发货说明弹窗：一段说明文字，"我知道了"关闭
 */
public class OrderDeliveryExplainDialog extends Dialog {

    private final Context context;
    private final String content;

    public OrderDeliveryExplainDialog(Context context, String content) {
        super(context, R.style.dialog_tips);
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; requesting a feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the layout params given to setContentView decide its size:
        // match the window's width, wrap the content's height.
        @SuppressLint("InflateParams") View dialogView = View.inflate(context, R.layout.dialog_order_delivery_explain, null);
        TextView tvContent = dialogView.findViewById(R.id.tv_dialog_order_delivery_explain_content);
        tvContent.setText(content);
        dialogView.findViewById(R.id.tv_dialog_order_delivery_explain_confirm).setOnClickListener(v -> dismiss());
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 80% of screen width, as TipsDialog.
        Objects.requireNonNull(getWindow()).getAttributes().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
    }
}
