/*
 * Lists freight tiers in a vertical RecyclerView, with one button that closes the dialog. The list
 * is stored at construction and handed to OrderLogisticsExplainAdapter in onCreate, and the
 * adapter decides how each tier is shown. Because onCreate builds the view once per dialog, that
 * adapter stays bound to the same list for the dialog's life.
 */
package com.velmenia.seller.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmenia.seller.R;
import com.velmenia.seller.bean.FreightConfigsBean;
import com.velmenia.seller.ui.adapter.OrderLogisticsExplainAdapter;

import java.util.List;
import java.util.Objects;

/**
 * 运费说明弹窗：每档"每单消费≥X元，订单配送费Y元"一行，"我知道了"关闭
 * <p>
 * The list is the one given at construction; it is shown as built on the first show.
 */
public class OrderLogisticsExplainDialog extends Dialog {

    private final Context context;
    /**
     * The caller's own list object; nothing here copies it before passing it to the adapter.
     */
    private final List<FreightConfigsBean> freightConfigs;

    public OrderLogisticsExplainDialog(Context context, List<FreightConfigsBean> freightConfigs) {
        super(context, R.style.dialog_tips);
        this.context = context;
        this.freightConfigs = freightConfigs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams") View dialogView = View.inflate(context, R.layout.dialog_order_logistics_explain, null);
        RecyclerView rvExplain = dialogView.findViewById(R.id.rv_dialog_order_logistics_explain);
        // A RecyclerView lays out no rows without a layout manager, so none of the tiers would
        // appear without this line.
        rvExplain.setLayoutManager(new LinearLayoutManager(context));
        rvExplain.setAdapter(new OrderLogisticsExplainAdapter(freightConfigs));
        dialogView.findViewById(R.id.tv_dialog_order_logistics_explain_confirm).setOnClickListener(v -> dismiss());
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 80% of screen width, as TipsDialog.
        Objects.requireNonNull(getWindow()).getAttributes().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
    }
}
