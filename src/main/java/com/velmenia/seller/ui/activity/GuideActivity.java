/*
 * Starts the app: it makes sure the privacy policy has been accepted, asks the server whether a
 * newer build exists, and then opens either the main screen or the login screen. If the acceptance
 * flag is not yet stored, a PrivacyPolicyDialog is shown first. Accepting it stores the flag and
 * runs initGuide; declining closes the activity. initGuide's network callback passes the version
 * data to handlerVersion. That method either hands control to an UpdateManager prompt, whose
 * dismissal calls backMain, or schedules backMain on the shared handler after a short delay.
 */
package com.velmenia.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.BuildConfig;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.GetAppVersionBean;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DateUtil;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.UpdateManager;
import com.velmenia.seller.widget.dialog.PrivacyPolicyDialog;
import com.velmenia.seller.widget.dialog.TipsDialog;

import java.util.HashMap;
import java.util.Map;

public class GuideActivity extends BaseActivity {

    /**
     * Kept so that onDestroy can dismiss the policy dialog if the activity goes away while it is
     * still showing.
     */
    private TipsDialog tipsDialog;
    private SharedPreferences spStatic;
    private final Handler handler = new Handler();
    
    @Override
    public int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        super.initView();
        spStatic = getSharedPreferences(getString(R.string.app_static), Context.MODE_PRIVATE);
        // The flag lives in the app_static preferences, so it is read only once per launch, and
        // once set it skips the dialog on every later start.
        boolean isAgreed = spStatic.getBoolean("IS_AGREE_PRIVACY_POLICY", false);
        if(isAgreed) {
            initGuide();
        } else {
            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
            privacyPolicyDialog.setOnPrivacyPolicyDialogListener(type -> {
                // A listener type of 1 means the user accepted; any other value ends the activity
                // without going further.
                if(type == 1) {
                    spStatic.edit().putBoolean("IS_AGREE_PRIVACY_POLICY", true).apply();
                    initGuide();
                } else {
                    finish();
                }
            });
            tipsDialog = privacyPolicyDialog.getTipsDialog();
        }
    }

    /**
     * Routes by login state, then closes this screen so that Back from the next screen does not
     * return here.
     */
    private void backMain() {
        if(isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        doFinish();
    }

    /**
     * 获取版本信息
     */
    private void initGuide() {
        // The current build's version name and code go to the server along with fixed system and
        // app type values.
        Map<String, String> params = new HashMap<>(3);
        params.put("versionNum", BuildConfig.VERSION_NAME);
        params.put("build", String.valueOf(BuildConfig.VERSION_CODE));
        params.put("systemType", "412");
        params.put("appType", "101");
        OkGoUtil.getInstance().get(this, Constant.URL_GET_APP_VERSION, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context c, String s) {
                GetAppVersionBean getAppVersionBean = JSON.parseObject(s, GetAppVersionBean.class);
                // Only recode 200 counts as a valid answer; any other code still lets the user in,
                // then shows the server's message.
                if (200 == getAppVersionBean.getRecode()) {
                    handlerVersion(getAppVersionBean.getAppVersionData());
                } else {
                    backMain();
                    // The application context is used because doFinish has already been called on
                    // this activity by backMain.
                    Toast.makeText(getApplicationContext(), getAppVersionBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View v) {
                backMain();
            }

            @Override
            public void onReload() {
                // The retry action from the network helper simply repeats the whole version
                // request.
                initGuide();
            }
        });
    }

    /**
     * 处理版本更新的
     *
     * @param appVersionData 版本更新的
     */
    private void handlerVersion(GetAppVersionBean.AppVersionDataBean appVersionData) {
        // 最新版本
        String built = appVersionData.getBuildToUpdate();
        // 版本下载地址
        String appFileUrl = appVersionData.getAppFileUrl();
        // 版本更新数据
        String versionContentToUpdate = appVersionData.getVersionContentToUpdate();
        // 是否需要强制更新
        String isUpdate = appVersionData.getIsUpdate();
        // 安卓下载地址
        String downloadPathToUpdate = appVersionData.getDownloadPathToUpdate();
        SharedPreferences spLog = getSharedPreferences(getString(R.string.app_log), Context.MODE_PRIVATE);
        // The flag defaults to true, so on a fresh install the first newer build found always
        // triggers a prompt.
        boolean updateFirstOpen = spLog.getBoolean("APP_UPDATE_FIRST_OPEN", true);
        boolean isOpen = false;
        // The server build number is compared against the local version code; for example, "57"
        // against code 56 counts as newer, while "56" does not.
        if (!Tools.isEmpty(built) && Double.parseDouble(built) > BuildConfig.VERSION_CODE) {
            UpdateManager updateManager = new UpdateManager(this);
            // Whichever update dialog is shown, closing it continues to the main or login screen.
            updateManager.setOnUpdateDismiss(this::backMain);
            updateManager.setDownloadFlag(isUpdate);
            updateManager.setUpdateTips(versionContentToUpdate);
            updateManager.setSavePackage(built + ".apk");
            // The Android download path is preferred, and the generic file URL is used only when
            // that path is empty.
            if (!Tools.isEmpty(downloadPathToUpdate)) {
                updateManager.setDownloadUrl(downloadPathToUpdate);
            } else {
                updateManager.setDownloadUrl(appFileUrl);
            }
            String firstOpenDate = spLog.getString("APP_FIRST_OPEN", "");
            String nowDate = DateUtil.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd");
            // When isUpdate is "30", a prompt is shown on every launch, and the download dialog
            // appears directly on Wi-Fi.
            if ("30".equals(isUpdate)) {
                if (Tools.isWifi(this)) {
                    updateManager.showDownloadDialog(); //wifi提示下载
                } else {
                    updateManager.hintNoticeDialog(); // 无wifi提示用户更新意向
                }
            } else {
                // Otherwise the prompt appears at most once per calendar day: it is shown when the
                // flag is still true, or when the stored date differs from today's "yyyy-MM-dd".
                // An empty stored date with the flag false skips the prompt.
                if ((!Tools.isEmpty(firstOpenDate) && !firstOpenDate.equals(nowDate)) || updateFirstOpen) {
                    spLog.edit().putString("APP_FIRST_OPEN", nowDate).putBoolean("APP_UPDATE_FIRST_OPEN", false).apply();
                    updateManager.hintNoticeDialog(); // 提示用户更新意向
                } else {
                    isOpen = true;
                }
            }
        } else if (!updateFirstOpen) {
            // With no newer build, the flag is reset, so the next newer build prompts at once
            // instead of waiting a day.
            spLog.edit().putBoolean("APP_UPDATE_FIRST_OPEN", true).apply();
            isOpen = true;
        } else {
            isOpen = true;
        }
        if (isOpen) {
            // Every path that shows no dialog reaches backMain here, 500 ms later, through the
            // shared handler.
            handler.postDelayed(this::backMain, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all posted callbacks stops the delayed backMain from firing after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
    }
}
