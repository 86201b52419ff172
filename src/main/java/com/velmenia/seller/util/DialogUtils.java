/*
 * Builds and shows the app's dialogs: text tip dialogs through TipsDialog, bottom sheets built
 * from a layout or a string list, and a centred loading dialog with an animated GIF. One
 * process-wide instance is shared, so its two fields are shared state: tipsDialog holds only the
 * most recently shown tip dialog, and onDialogUtilsListener receives item clicks from every list
 * dialog made by createDialog(Context, List). Each builder creates an AlertDialog and calls show()
 * before setting the window content and size. Methods that cast the context to BaseActivity need
 * that activity as their context.
 */
package com.velmenia.seller.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.DialogBottomAdapter;
import com.velmenia.seller.ui.listener.OnDialogClickListener;
import com.velmenia.seller.widget.dialog.TipsDialog;

import java.util.List;

public class DialogUtils {

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * pass the unsynchronized null check in getInstance.
     */
    private volatile static DialogUtils instance;
    /**
     * Every showTipsDialog call overwrites this, so onDismiss can close only the latest tip dialog
     * and earlier ones stay open.
     */
    private TipsDialog tipsDialog;
    private OnDialogUtilsListener onDialogUtilsListener;

    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Content-only tip with no listener; across the overloads the 0, 1 and 2 passed to TipsDialog
     * go with the texts each one sets (none, then top and confirm, then top, cancel and confirm).
     */
    public TipsDialog showTipsDialog(Context context, CharSequence content) {
        tipsDialog = new TipsDialog(context, content, 0, null);
        tipsDialog.show();
        return tipsDialog;
    }

    public TipsDialog showTipsDialog(Context context, CharSequence content, OnDialogClickListener onDialogListener) {
        tipsDialog = new TipsDialog(context, content, 0, onDialogListener);
        tipsDialog.show();
        return tipsDialog;
    }

    public TipsDialog showTipsDialog(Context context, String top, CharSequence content, String confirm, OnDialogClickListener onDialogListener) {
        tipsDialog = new TipsDialog(context, content, 1, onDialogListener);
        tipsDialog.setConfirmText(confirm);
        tipsDialog.setDialogTop(top);
        tipsDialog.show();
        return tipsDialog;
    }

    public TipsDialog showTipsDialog(Context context, String top, CharSequence content, String cancel, String confirm, OnDialogClickListener
            onDialogListener) {
        tipsDialog = new TipsDialog(context, content, 2, onDialogListener);
        tipsDialog.setDialogTop(top);
        tipsDialog.setCancelText(cancel);
        tipsDialog.setConfirmText(confirm);
        tipsDialog.show();
        return tipsDialog;
    }

    /**
     * Does nothing when no tip dialog has been shown yet; otherwise it dismisses only the one
     * stored last.
     */
    public void onDismiss() {
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }

    /**
     * 底部 dialog
     *
     * @param context
     * @param layoutId
     * @return dialog
     */
    public AlertDialog createDialog(Context context, int layoutId) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_tips).create();
        // show() runs before the content is set because an AlertDialog installs its own layout
        // when first shown; content set earlier would be replaced.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawableResource(R.color.white);
        // lp is the window's live attributes object, so this full-width, half-height size (a 1080
        // x 2340 screen gives 1080 x 1170) takes effect when later window calls such as setGravity
        // dispatch attribute changes.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = context.getResources().getDisplayMetrics().heightPixels / 2;

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // AlertDialog sets this flag when its own content has no text inputs; clearing it lets the
        // soft keyboard open for edit fields in the inflated layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(View.inflate(context, layoutId, null), p);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DIALOG);
        return dialog;
    }

    /**
     * 底部列表 dialog
     *
     * @param context
     * @param list
     */
    public DialogUtils createDialog(Context context, List<String> list) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_tips).create();
        dialog.show();
        dialog.setContentView(View.inflate(context, R.layout.dialog_bottom_list, null));
        // The context must be a BaseActivity or the cast below throws ClassCastException; the
        // width read here sizes the sheet to 80% of the screen, so 1080 px gives 864.
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.8);
        window.setWindowAnimations(R.style.DIALOG);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.BOTTOM);
        // The close view dismisses the dialog directly without calling the listener.
        window.findViewById(R.id.tv_bottom_close).setOnClickListener(v -> dialog.dismiss());
        RecyclerView recycler = window.findViewById(R.id.rv_bottom_list);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State
                    state) {
                // Leaves a 2 px gap under each row.
                outRect.set(0, 0, 0, 2);
            }
        });
        // From 8 items up the list is fixed at a third of the screen height (2340 px gives 780)
        // and scrolls; shorter lists keep the layout's own height.
        if (list.size() >= 8) {
            ViewGroup.LayoutParams param = recycler.getLayoutParams();
            param.height = context.getResources().getDisplayMetrics().heightPixels / 3;
            recycler.setLayoutParams(param);
        }
        DialogBottomAdapter adapter = new DialogBottomAdapter(list);
        // The listener field is read at click time, so it can be set after this method returns;
        // the dialog is passed along so the handler can dismiss it.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (onDialogUtilsListener != null) {
                onDialogUtilsListener.onItemClickListener(view, dialog, position);
            }
        });
        recycler.setAdapter(adapter);
        // Returns the shared instance rather than the dialog so callers can chain
        // setOnDialogUtilsListener.
        return this;
    }


    /**
     * Builds the centred loading dialog for both showLoadingDialog overloads; like the list
     * dialogs it needs a BaseActivity context.
     */
    private AlertDialog createMiddleDialog(Context context, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_tips).create();
        dialog.show();
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        View v = View.inflate(context, R.layout.loading, null);
        ImageView iv_loading = v.findViewById(R.id.iv_loading);
        // Glide loads the loading drawable as an animated GIF with a cross-fade into the image
        // view.
        Glide.with(context).asGif().load(R.drawable.loading_orange).transition(DrawableTransitionOptions.withCrossFade()).into(iv_loading);
        TextView tv_content = v.findViewById(R.id.tv_loading_content);
        // When Tools.isEmpty reports the message empty, the text view is hidden, so the fallback
        // text is set but not seen.
        tv_content.setVisibility(Tools.isEmpty(message) ? View.GONE : View.VISIBLE);
        tv_content.setText(Tools.isEmpty(message) ? "加载中..." : message);
        window.setContentView(v);
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 底部 dialog
     *
     * @param context
     * @param adapter
     * @return dialog
     */
    public AlertDialog createBottomDialog(Context context, List<String> list, DialogBottomAdapter adapter) {
        // Unlike createDialog(Context, List), the caller supplies the adapter and handles item
        // clicks itself; list is used only to decide the height cap.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_tips).create();
        dialog.show();
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.8);
        window.setWindowAnimations(R.style.DIALOG);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setContentView(View.inflate(context, R.layout.dialog_bottom_list, null));
        window.setGravity(Gravity.BOTTOM);
        window.findViewById(R.id.tv_bottom_close).setOnClickListener(v -> dialog.dismiss());
        RecyclerView recycler = window.findViewById(R.id.rv_bottom_list);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State
                    state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts the 2 px gap above each row, where the other list dialog puts it below.
                outRect.set(0, 2, 0, 0);
            }
        });
        if (list.size() >= 8) {
            ViewGroup.LayoutParams param = recycler.getLayoutParams();
            param.height = context.getResources().getDisplayMetrics().heightPixels / 3;
            recycler.setLayoutParams(param);
        }
        recycler.setAdapter(adapter);
        return dialog;
    }

    /**
     * Receives the clicked row's view, the dialog holding the list and the row position from
     * createDialog(Context, List).
     */
    public interface OnDialogUtilsListener {
        void onItemClickListener(View view, AlertDialog dialog, int index);
    }

    public AlertDialog showLoadingDialog(Context context) {
        return createMiddleDialog(context, "");
    }

    public AlertDialog showLoadingDialog(Context context, String message) {
        return createMiddleDialog(context, message);
    }

    /**
     * One listener serves every list dialog from the shared instance, so setting a new one
     * replaces the handler for dialogs already open.
     */
    public void setOnDialogUtilsListener(OnDialogUtilsListener onDialogUtilsListener) {
        this.onDialogUtilsListener = onDialogUtilsListener;
    }
}
