/*
 * Shows a dialog in one of two forms, chosen by dialogType in onCreate: type 0 gives a
 * translucent, undimmed message box that closes itself after two seconds, and any other value
 * gives a titled card with a confirm button, plus a cancel button for type 2. The setters only
 * store fields that onCreate reads, so they take effect only if called before the first show(). A
 * button tap dismisses the dialog and then reports 1 or 0 to the OnDialogClickListener.
 */
package com.velmenia.seller.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmenia.seller.R;
import com.velmenia.seller.ui.listener.OnDialogClickListener;
import com.velmenia.seller.util.Tools;

import java.util.Objects;

public class TipsDialog extends Dialog {

    private final Context context;
    private final CharSequence content;
    private CharSequence contentBottom;
    private final OnDialogClickListener listener;
    private final int dialogType;
    private String topContent;
    private String confirmText;
    private String cancelText;
    /**
     * Default alignment of the main text; it is applied to tv_content only in the button form.
     */
    private int contentGravity = Gravity.CENTER;
    private boolean showClose;

    //dialogType type，0：为仅显示内容 ,1：仅显示右边按键 ,2：左右边按键
    public TipsDialog(Context context, CharSequence content, int dialogType, OnDialogClickListener listener) {
        super(context, R.style.dialog_tips);
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.dialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the setContentView call that both branches make afterwards; requesting
        // a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it; only the buttons, the close icon or
        // the timer do.
        setCancelable(false);
        // Every value other than 0 takes the button form; for example 3 shows only the right
        // button, with the layout's own background.
        switch (dialogType) {
            case 0:
                initLoading();
                break;
            default:
                initButton();
                break;
        }
    }

    private void initLoading() {
        LinearLayout mDialogView = (LinearLayout) View.inflate(context, R.layout.dialog_tips_0, null);
        TextView dialog_text = mDialogView.findViewById(R.id.dialog_text);
        mDialogView.setAlpha(0.9f);
        // A dim amount of 0 leaves the screen behind fully visible.
        Objects.requireNonNull(getWindow()).setDimAmount(0);
        dialog_text.setText(content);
        setContentView(mDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Width is 70% of the screen, so a screen 1080 px wide gives 756 px.
        getWindow().getAttributes().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        getWindow().getAttributes().height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        // Closes the dialog 2000 ms after creation without any listener callback.
        new Handler().postDelayed(this::dismiss, 2000);
    }

    private void initButton() {
        @SuppressLint("InflateParams") View dialog_view = View.inflate(context, R.layout.dialog_tips, null);
        View svDialogTips = dialog_view.findViewById(R.id.sv_dialog_tips);
        View llcontent_view = dialog_view.findViewById(R.id.ll_content);
        TextView tv_content = dialog_view.findViewById(R.id.tv_content);
        TextView tv_content_bottom = dialog_view.findViewById(R.id.tv_content_bottom);
        TextView tv_top = dialog_view.findViewById(R.id.tv_top);
        TextView button_left = dialog_view.findViewById(R.id.button_left);
        TextView button_right = dialog_view.findViewById(R.id.button_right);
        View dialog_tips_line = dialog_view.findViewById(R.id.view_dialog_tips_line);
        View iv_dialog_tips_close = dialog_view.findViewById(R.id.iv_dialog_tips_close);
        // The close icon dismisses without calling the listener, so no result is reported.
        iv_dialog_tips_close.setOnClickListener(v -> dismiss());
        iv_dialog_tips_close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        // The left button and the divider start hidden and are shown again only for type 2.
        button_left.setVisibility(View.GONE);
        dialog_tips_line.setVisibility(View.GONE);
        tv_top.setText(Tools.isEmpty(topContent) ? context.getString(R.string.tips) : topContent);

        // Text under 200 characters lets the scroll view wrap its content; longer text keeps the
        // layout's own height and scrolls.
        if (content.length() < 200) {
            ViewGroup.LayoutParams layoutParams = svDialogTips.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            svDialogTips.setLayoutParams(layoutParams);
        }
        if (!Tools.isEmpty(content)) {
            llcontent_view.setVisibility(View.VISIBLE);
            // LinkMovementMethod lets ClickableSpan links in the text receive taps.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(content);
        } else {
            llcontent_view.setVisibility(View.GONE);
        }
        if (!Tools.isEmpty(contentBottom)) {
            tv_content_bottom.setVisibility(View.VISIBLE);
            tv_content_bottom.setText(contentBottom);
        } else {
            tv_content_bottom.setVisibility(View.GONE);
        }
        tv_content.setGravity(contentGravity);
        setContentView(dialog_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width is 80% of the screen, for example 864 px on a 1080 px screen, and it is set after
        // setContentView.
        Objects.requireNonNull(getWindow()).getAttributes().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        button_right.setText(!Tools.isEmpty(confirmText) ? confirmText : context.getString(R.string.confirm));
        // The right button always reports 1, whatever its text.
        button_right.setOnClickListener(v -> doConfirm(1));
        if (dialogType == 1) {
            button_right.setBackgroundResource(R.drawable.bg_click_white_corner_bottom_ripple);
        } else if (dialogType == 2) {
            dialog_tips_line.setVisibility(View.VISIBLE);
            button_right.setBackgroundResource(R.drawable.bg_click_white_corner_bottom_right_ripple);
            button_left.setVisibility(View.VISIBLE);
            button_left.setText(!Tools.isEmpty(cancelText) ? cancelText : context.getString(R.string.cancel));
            button_left.setOnClickListener(v -> doConfirm(0));
        }
    }


    /**
     * Dismisses first, so the listener runs while the dialog is closing; with a null listener the
     * tap only closes it.
     */
    private void doConfirm(int type) {
        dismiss();
        if (listener != null) {
            listener.doConfirm(type);
        }
    }

    public void setDialogTop(String topContent) {
        this.topContent = topContent;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public void setContentBottom(CharSequence contentBottom) {
        this.contentBottom = contentBottom;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }
}
