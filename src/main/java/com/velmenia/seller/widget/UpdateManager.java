/*
 * Runs an in-app update. First comes a prompt, then a download dialog with a progress bar, then
 * installation of the downloaded package. Callers set the tips, URL, flag and file name first,
 * then call hintNoticeDialog, or call showDownloadDialog directly. Every request carries TAG, so
 * each cancel path stops it through OkGo. On success, the code records IS_APP_UP_TO_DATE and
 * installs. A failure or a changed URL leads to showTips, which copies the link and opens a
 * browser. When downloadFlag is "30", every cancel finishes the activity; otherwise
 * OnUpdateManager.onFinish is reported.
 */
package com.velmenia.seller.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.Preferences;
import com.velmenia.seller.util.Tools;

import java.io.File;

/**
 * 检测版本更新工具类
 */
public class UpdateManager {
    /**
     * The value is always the class's simple name, so every instance shares it. cancelTag(TAG)
     * therefore stops any request tagged by any UpdateManager.
     */
    public final String TAG = getClass().getSimpleName();
    private String savePackage;
    private OnUpdateManager onUpdateManager;
    private final BaseActivity act;
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    /**
     * This flag gates the dismiss listener. It is true only after the cancel button is pressed.
     * showTips clears it, so that path doesn't also report onFinish through the dismiss listener.
     */
    private boolean isOnDismiss;
    private View btnProgressConfirm;
    private TextView tvProgressLoad;

    private String downloadUrl;
    /**
     * This holds the URL of the request that produced the response. It is set only on success and
     * stays null after a failure.
     */
    private String url;
    private File file;

    private String updateTips;
    private String downloadFlag;

    public UpdateManager(BaseActivity act) {
        this.act = act;
    }

    /**
     * 同步更新提示
     *
     * @param updateTips 提示语
     */
    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    /**
     * 下载地址
     *
     * @param downloadUrl 下载地址
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 强制更新标识
     *
     * @param downloadFlag 升级的标识
     */
    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    /**
     * 安装包命名
     *
     * @param savePackage 文件命名
     */
    public void setSavePackage(String savePackage) {
        this.savePackage = savePackage;
    }

    /**
     * 外部调用类
     */
    public void hintNoticeDialog() {
        // A which value of 1 starts the download. Any other value either stops requests and
        // finishes the activity, when the flag is "30", or reports onFinish.
        DialogUtils.getInstance().showTipsDialog(act, act.getString(R.string.check_update)
                , Tools.isEmpty(updateTips) ? act.getString(R.string.update_tips) : updateTips
                , "30".equals(downloadFlag) ? "退出应用" : "取消", "更新", which -> {
                    if (which == 1) {
                        showDownloadDialog();
                    } else {
                        if ("30".equals(downloadFlag)) {
                            OkGo.getInstance().cancelTag(TAG);
                            act.finish();
                        } else {
                            if (null != onUpdateManager) {
                                onUpdateManager.onFinish();
                            }
                        }
                    }
                });
    }

    /**
     * 显示下载进度对话框
     */
    public void showDownloadDialog() {
        // The dialog is built only once. Later calls just show it again, and every call, first or
        // not, starts a new download at the end.
        if (null == downloadDialog) {
            downloadDialog = new AlertDialog.Builder(act, R.style.dialog_tips).create();
            downloadDialog.show();
            Window window = downloadDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = act.getResources().getDisplayMetrics();
            // The width is 80% of the screen, so a 1080px-wide display gives 864px.
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(View.inflate(act, R.layout.progress, null), param);
            mProgress = window.findViewById(R.id.progress);
            tvProgressLoad = window.findViewById(R.id.tv_progress_load);
            btnProgressConfirm = window.findViewById(R.id.btn_progress_confirm);
            TextView tvContent = window.findViewById(R.id.tv_progress_content);
            Button btnCancel = window.findViewById(R.id.btn_progress_cancel);
            // The confirm button is made visible only after a successful download, and it leads to
            // the browser fallback in showTips.
            btnProgressConfirm.setOnClickListener(v -> showTips());
            if (Tools.isEmpty(updateTips)) {
                tvContent.setText(R.string.check_update);
            } else {
                tvContent.setText(updateTips);
            }
            btnCancel.setText("30".equals(downloadFlag) ? "退出应用" : "取消");
            // The download is cancelled before either finishing the activity or dismissing the
            // dialog. Dismissing with isOnDismiss set to true lets the listener report onFinish.
            btnCancel.setOnClickListener(v -> {
                OkGo.getInstance().cancelTag(TAG);
                if ("30".equals(downloadFlag)) {
                    act.finish();
                } else {
                    isOnDismiss = true;
                    downloadDialog.dismiss();
                }
            });
            // The back key and outside touches can't close the dialog, so every exit goes through
            // the buttons and their cleanup.
            downloadDialog.setCancelable(false);
            downloadDialog.setOnDismissListener(dialog -> {
                if (null != onUpdateManager && isOnDismiss) {
                    onUpdateManager.onFinish();
                }
            });
        } else {
            downloadDialog.show();
        }
        downloadApk();
    }

    private void downloadApk() {
        // If the URL is empty, nothing is requested and the dialog stays at zero progress.
        if (!Tools.isEmpty(downloadUrl)) {
            OkGo.<File>get(downloadUrl)
                    .tag(TAG)
                    .execute(new FileCallback(Tools.getCachePath(act), savePackage) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            // The flag is written before the URL check, so it is set even when the
                            // code falls back to showTips.
                            act.editorUser.putBoolean(Preferences.IS_APP_UP_TO_DATE, true).apply();
                            url = response.getRawResponse().request().url().toString();
                            file = response.body();
                            // Installing requires the final request URL to equal downloadUrl
                            // exactly. A redirect to another address sends the user to showTips,
                            // which copies that final URL.
                            if (downloadUrl.equals(url) && file != null) {
                                btnProgressConfirm.setVisibility(View.VISIBLE);
                                Tools.installApk(file, act);
                            } else {
                                showTips();
                            }
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);
                            Log.e(TAG, "downloadProgress: " + progress.fraction);
                            if (null != mProgress) {
                                // The fraction runs from 0 to 1. For example, 0.456 becomes 45 and
                                // is shown as "45%".
                                int pro = (int) (progress.fraction * 100);
                                mProgress.setProgress(pro);
                                tvProgressLoad.setText(pro + "%");
                            }
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            // The error path leaves url null, so showTips falls back to
                            // downloadUrl.
                            showTips();
                        }
                    });
        }
    }

    public interface OnUpdateManager {
        void onFinish();
    }

    public void setOnUpdateDismiss(OnUpdateManager onUpdateManager) {
        this.onUpdateManager = onUpdateManager;
    }

    private void showTips() {
        isOnDismiss = false;//阻止dismiss回调
        // This dismissal happens with the flag already cleared, so the dismiss listener stays
        // silent. The tips dialog's own choice decides whether onFinish runs.
        downloadDialog.dismiss();
        DialogUtils.getInstance().showTipsDialog(act, "更新失败", "请使用浏览器访问下载链接，下载并覆盖安装" + act.getString(R.string.app_name) + "应用", "30".equals(downloadFlag) ? "退出应用" : "", "打开浏览器", which -> {
            // Whatever the user chooses, any request still running is cancelled first.
            OkGo.getInstance().cancelTag(TAG);
            if (1 == which) {
                // 下载失败时 url 未赋值，使用原下载地址
                copyText(act, url != null ? url : downloadUrl);
            } else {
                if ("30".equals(downloadFlag)) {
                    act.finish();
                } else {
                    if (null != onUpdateManager) {
                        onUpdateManager.onFinish();
                    }
                }
            }
        });
    }

    /**
     * 根据链接地址复制并打开浏览器
     *
     * @param context 上下文
     * @param text    链接地址
     */
    private void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboard) {
            try {
                // Clipboard errors are caught and printed, so the toast and browser launch below
                // still run.
                clipboard.setPrimaryClip(ClipData.newPlainText("yos", text));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Toast toast = Toast.makeText(context.getApplicationContext(), "复制成功", Toast.LENGTH_SHORT);
        toast.show();
        //调用系统浏览器
        Uri uri = Uri.parse(text);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Both call sites pass act as the context, so the cast below succeeds. The app finishes
        // its activity once the browser is started.
        act.startActivity(viewIntent);
        ((BaseActivity) context).finish();
    }
}
