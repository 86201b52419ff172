/*
 * Covers the start of the app: consent, the version check, login, token handling and the deep
 * link. Each test edits the backend's JSON state or the shared preferences before launching. It
 * then reads the result from started intents, dialogs and stored preferences.
 * getNextStartedActivity consumes the intent it returns while peekNextStartedActivity only looks,
 * so waits use peek and the later check takes the intent.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.ui.activity.GuideActivity;
import com.velmenia.seller.ui.activity.HtmlActivity;
import com.velmenia.seller.ui.activity.LoginActivity;
import com.velmenia.seller.ui.activity.MainActivity;
import com.velmenia.seller.ui.activity.WxSchemeAppActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.Tools;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

/** Consent, version check, login, token expiry and the deep link. */
public class StartupLoginTest extends AppTestBase {

    /**
     * Stores consent in the preferences file named by app_static; commit writes synchronously, so
     * a launcher started next already reads it as agreed.
     */
    private static void agreeToPrivacy() {
        context().getSharedPreferences(context().getString(R.string.app_static), Context.MODE_PRIVATE)
                .edit().putBoolean("IS_AGREE_PRIVACY_POLICY", true).commit();
    }

    /**
     * The live version record the backend answers with; changes made before a launch decide what
     * the version check sees.
     */
    private static JSONObject appVersion() {
        return backend.state.getJSONObject("account").getJSONObject("appVersion");
    }

    @Test
    public void privacyLinksOpenPagesAgreeIsKeptAndRefuseCloses() {
        GuideActivity guide = launch(GuideActivity.class);
        TextView content = latestDialog().findViewById(R.id.tv_content);
        // The clickable spans of the dialog text: the first opens the agreement page, the last the
        // privacy policy.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        links[0].onClick(content);
        // Taking this intent consumes it, so the next call sees the one started by the second
        // link.
        Intent terms = shadowOf(guide).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(Constant.AGREEMENT_HTML, terms.getStringExtra("URL"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        links[links.length - 1].onClick(content);
        assertEquals("隐私政策", shadowOf(guide).getNextStartedActivity().getStringExtra("CONTENT"));

        // Agreeing is kept as the IS_AGREE_PRIVACY_POLICY flag.
        click(latestDialog().getWindow().getDecorView(), "同意");
        assertTrue(context().getSharedPreferences(context().getString(R.string.app_static), Context.MODE_PRIVATE)
                .getBoolean("IS_AGREE_PRIVACY_POLICY", false));

        // Clearing both preference files makes the next launch a first launch again, this time to
        // test refusing.
        userPrefs().edit().clear().commit();
        context().getSharedPreferences(context().getString(R.string.app_static), Context.MODE_PRIVATE).edit().clear().commit();
        GuideActivity second = launch(GuideActivity.class);
        click(latestDialog().getWindow().getDecorView(), "拒绝");
        // Refusing finishes the launcher without starting anything.
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void upToDateGoesOnToMainWhenALoginIsStored() {
        // With consent, a stored login and the version record left as it is, the launcher goes
        // straight to the main screen.
        agreeToPrivacy();
        storeLogin();
        GuideActivity guide = launch(GuideActivity.class);
        await(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerBuildDownloadsTheApkAndHandsItToTheInstaller() {
        agreeToPrivacy();
        // With this buildToUpdate the launcher offers an update dialog with both 更新 and 取消.
        appVersion().put("buildToUpdate", "2126082015");
        GuideActivity guide = launch(GuideActivity.class);
        await(() -> latestDialog() != null && findText(latestDialog().getWindow().getDecorView(), "更新") != null);
        assertNotNull(findText(latestDialog().getWindow().getDecorView(), "取消"));
        click(latestDialog().getWindow().getDecorView(), "更新");
        // The APK is expected in the cache path, named after the build number with an .apk suffix.
        File apk = new File(Tools.getCachePath(guide), "2126082015.apk");
        // The checks after this wait expect the download to be complete once the installer intent
        // appears: 65536 bytes on disk and 100% shown.
        await(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent install = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed to the installer as a content URI of the app's FileProvider.
        assertEquals("com.velmenia.seller.FileProvider", install.getData().getAuthority());
        assertEquals(65536, apk.length());
        assertEquals("100%", ((TextView) latestDialog().findViewById(R.id.tv_progress_load)).getText().toString());
    }

    @Test
    public void forcedUpdateOffersOnlyLeavingTheApp() {
        agreeToPrivacy();
        appVersion().put("buildToUpdate", "2126082015");
        // With isUpdate also set to 30, the dialog offers 退出应用; taking it finishes the launcher
        // and starts nothing.
        appVersion().put("isUpdate", "30");
        GuideActivity guide = launch(GuideActivity.class);
        await(() -> latestDialog() != null && findText(latestDialog().getWindow().getDecorView(), "退出应用") != null);
        click(latestDialog().getWindow().getDecorView(), "退出应用");
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /**
     * Confirm must stay disabled with only the account typed and turn enabled with the password.
     * The protocol box is then ticked before confirming, and callers wait for the outcome
     * themselves.
     */
    private LoginActivity typeLogin(String account, String password) {
        LoginActivity login = launch(LoginActivity.class);
        TextView confirm = login.findViewById(R.id.tv_login_confirm);
        ((EditText) login.findViewById(R.id.et_login_user_account)).setText(account);
        assertFalse(confirm.isEnabled());
        ((EditText) login.findViewById(R.id.et_login_user_password)).setText(password);
        assertTrue(confirm.isEnabled());
        login.findViewById(R.id.iv_login_user_protocol).performClick();
        confirm.performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresTheTokensAndOpensMain() {
        LoginActivity login = typeLogin("seller01", "velmenia2026");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login stores the access token as a Bearer header value, plus a non-empty
        // refresh token.
        assertTrue(userPrefs().getString("Authorization", "").startsWith("Bearer "));
        assertFalse(userPrefs().getString("REFRESH_TOKEN", "").isEmpty());
    }

    @Test
    public void refusedLoginsShowTheirMessages() {
        // Each refusal shows its own message. The third account is set to cancelling only after
        // the first two checks, through the status of entry 1 of the accounts array.
        assertLoginRefused("seller01", "wrong", "用户账号或密码不正确");
        assertLoginRefused("disabled01", "velmenia2026", "账号不存在或被禁用了");
        backend.state.getJSONObject("account").getJSONArray("accounts").getJSONObject(1).put("status", "cancelling");
        assertLoginRefused("seller02", "velmenia2026", "您的账号正在注销处理中");
    }

    private void assertLoginRefused(String account, String password, String message) {
        LoginActivity login = typeLogin(account, password);
        // A refusal starts nothing and stores no Authorization value.
        await(() -> latestDialog() != null && findText(latestDialog().getWindow().getDecorView(), message) != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", userPrefs().getString("Authorization", ""));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() {
        storeLogin();
        String expired = userPrefs().getString("ACCESS_TOKEN", "");
        // Every stored access token is expired at the backend, so the shop name can only appear
        // after a refresh and a resend, which also leaves a new access token stored.
        backend.expireAccessTokens();
        MainActivity main = launch(MainActivity.class);
        TextView shopName = main.findViewById(R.id.tv_home_custom_name);
        await(() -> "维尔美尼亚旗舰店".contentEquals(shopName.getText()));
        assertNotEquals(expired, userPrefs().getString("ACCESS_TOKEN", ""));
    }

    @Test
    public void invalidLoginShowsTheDialogAndLogsOut() {
        storeLogin();
        // Revoking the login makes the main screen's requests end in the dialog carrying the
        // invalid_login text.
        backend.revoke("seller01");
        MainActivity main = launch(MainActivity.class);
        String invalid = context().getString(R.string.invalid_login);
        await(() -> latestDialog() != null && findText(latestDialog().getWindow().getDecorView(), invalid) != null);
        Dialog dialog = latestDialog();
        // The right button logs out; idle runs the posted work before the checks for the login
        // screen, the cleared Authorization and the finished main screen.
        dialog.findViewById(R.id.button_right).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", userPrefs().getString("Authorization", ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void serverFailureShowsTheRetryViewAndKeepsTheLogin() {
        storeLogin();
        JSONArray orders = backend.state.getJSONObject("orders").getJSONArray("storeOrders");
        orders.add(new JSONObject()); // an order without prices: the stand-in's /index answers 500
        MainActivity main = launch(MainActivity.class);
        // A server error shows the empty view with a reload button instead of a dialog, and the
        // stored login survives it.
        View empty = main.findViewById(R.id.empty);
        await(() -> empty.isShown() && findText(empty, "重新加载") != null);
        assertNull(latestDialog());
        assertTrue(userPrefs().getString("Authorization", "").startsWith("Bearer "));
        // Removing the bad order before reloading lets the next answer succeed, so the empty view
        // goes away.
        orders.remove(orders.size() - 1);
        click(empty, "重新加载");
        await(() -> !empty.isShown());

        // a refusal without an error body (as from a gateway) ends the same way
        answering(400, "", () -> {
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
            await(() -> empty.isShown() && findText(empty, "重新加载") != null);
        });
        // Once the 400 answers end, reloading brings the content back.
        click(empty, "重新加载");
        await(() -> !empty.isShown());
    }

    @Test
    public void yosLinkOpensTheGuide() {
        Activity link = launch(WxSchemeAppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yos://order/detail")).setClass(context(), WxSchemeAppActivity.class));
        assertEquals(GuideActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        assertTrue(link.isFinishing());
    }
}
