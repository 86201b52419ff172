/*
 * Shows a title and a prefilled text field with cancel and confirm actions. Both actions report
 * through one OnEditDialogClickListener call that carries a code and the field itself. The
 * constructor only stores its arguments. onCreate inflates the layout, fills it, wires both
 * buttons, sets the content and finally widens the window.
 */
package com.velmenia.seller.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velmenia.seller.R;
import com.velmenia.seller.ui.listener.OnEditDialogClickListener;

import java.util.Objects;

/**
 * 输入弹窗
 * <p>
 * Confirm reports 1 with the input field and leaves the dialog open: the caller checks the text
 * and dismisses it. Cancel closes the dialog and reports 0. The view is built on the first show,
 * so a reused dialog keeps the text typed last time.
 */
public class EditDialog extends Dialog {

    private final Context context;
    private final String title;
    private final String content;
    private final OnEditDialogClickListener listener;

    public EditDialog(Context context, String title, String content, OnEditDialogClickListener listener) {
        super(context, R.style.dialog_tips);
        this.context = context;
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams") View dialogView = View.inflate(context, R.layout.dialog_edit, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_dialog_edit_title);
        EditText etContent = dialogView.findViewById(R.id.et_dialog_edit_content);
        tvTitle.setText(title);
        etContent.setText(content);
        // The caret goes to the end of the prefilled text, for example after the fifth character
        // of a five-character content.
        etContent.setSelection(etContent.length());
        dialogView.findViewById(R.id.tv_dialog_edit_cancel).setOnClickListener(v -> {
            // Dismissed before the callback runs, so the listener sees a dialog that is already
            // closing.
            dismiss();
            if (listener != null) {
                // The field itself is passed, not a copy of its text, so the callback reads
                // whatever was typed when it runs.
                listener.doConfirm(0, etContent);
            }
        });
        dialogView.findViewById(R.id.tv_dialog_edit_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.doConfirm(1, etContent);
            }
        });
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 80% of screen width, as TipsDialog.
        Objects.requireNonNull(getWindow()).getAttributes().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
    }
}
