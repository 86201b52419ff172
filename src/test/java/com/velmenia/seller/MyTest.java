/*
 * Drives the app's My tab and the screens it opens under Robolectric against the stub backend,
 * checking both the screens and the data the backend keeps. Each test signs in where needed,
 * launches a screen, taps views by id or visible text, and then reads the next started intent, the
 * latest dialog or toast, the shared preferences, or `backend.state`. The helpers `assertOpens`
 * and `assertPage` check navigation intents and their URL and title extras. `upload` posts a
 * generated PNG the same way the app does, so the image screen has a real address to load.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.ui.activity.HtmlActivity;
import com.velmenia.seller.ui.activity.LicenseActivity;
import com.velmenia.seller.ui.activity.LoginActivity;
import com.velmenia.seller.ui.activity.MainActivity;
import com.velmenia.seller.ui.activity.MaxImageActivity;
import com.velmenia.seller.ui.activity.RuleActivity;
import com.velmenia.seller.ui.activity.my.AboutUsActivity;
import com.velmenia.seller.ui.activity.my.AccountCancellationSaveActivity;
import com.velmenia.seller.ui.activity.my.AccountNumberSettingActivity;
import com.velmenia.seller.ui.activity.my.ProblemFeedbackActivity;
import com.velmenia.seller.ui.activity.my.SystemAuthorityActivity;
import com.velmenia.seller.ui.activity.my.SystemAuthorityDetailActivity;
import com.velmenia.seller.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The My tab and the screens it opens; rules, licence and image screens. */
public class MyTest extends AppTestBase {

    /**
     * Privacy page address expected from both the My tab and the rule screen. It is kept in one
     * constant so the two assertions agree.
     */
    private static final String PRIVACY = "https://static.seller.example/h5/public/seller-privacy.html?app=1";

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void myEntriesOpenTheirScreens() {
        // Signs in before launching, so MainActivity starts with a session and the My entries are
        // reachable.
        storeLogin();
        MainActivity main = launch(MainActivity.class);
        // Switches the bottom bar to the My tab by its visible label. The entry views below are
        // then found on the same activity.
        click(main.findViewById(R.id.ai_main), "我的");
        assertOpens(main, R.id.tv_my_account_number_setting_click, AccountNumberSettingActivity.class);
        assertOpens(main, R.id.tv_my_problem_feedback_click, ProblemFeedbackActivity.class);
        assertOpens(main, R.id.fl_my_system_authority_click, SystemAuthorityActivity.class);
        assertOpens(main, R.id.tv_my_about_us_click, AboutUsActivity.class);
        // Terms and privacy both open HtmlActivity. `assertPage` tells them apart by their URL and
        // title extras.
        assertPage(assertOpens(main, R.id.tv_my_terms_of_service_click, HtmlActivity.class), Constant.AGREEMENT_HTML, "服务条款");
        assertPage(assertOpens(main, R.id.tv_my_privacy_policy_click, HtmlActivity.class), PRIVACY, "隐私政策");

        main.findViewById(R.id.fl_my_contact_customer_service_click).performClick();
        idle();
        // The customer-service entry shows a dialog, so its texts are read from the latest
        // dialog's decor view.
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("拨打电话\"400-000-0000\""));
        click(dialog, "呼叫");
        // `getNextStartedActivity` consumes the intent. The call button must start a dial intent
        // carrying a `tel:` URI, not place the call itself.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void accountSettingShowsShopAndLogoutReturnsToLogin() {
        storeLogin();
        // The refresh token is captured before logout so the test can later prove the server ended
        // that session.
        String refresh = userPrefs().getString("REFRESH_TOKEN", "");
        MainActivity main = launch(MainActivity.class);
        // Waits for the fetched account data to be stored. Without it the settings screen would
        // open with empty shop and contact fields.
        await(() -> userPrefs().contains("USER_DATA"));
        main.findViewById(R.id.iv_home_setting).performClick();
        Activity settings = follow(main);
        assertEquals("S1001", ((TextView) settings.findViewById(R.id.tv_account_number_name)).getText().toString());
        assertEquals("张三", ((TextView) settings.findViewById(R.id.tv_account_number_contacts)).getText().toString());

        settings.findViewById(R.id.tv_logout_click).performClick();
        idle();
        click(latestDialog().getWindow().getDecorView(), "确定");
        // `peek` leaves the intent in place, so `getNextStartedActivity` on the next line still
        // reads the login intent.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", userPrefs().getString("Authorization", ""));
        // Logout must clear the stored Authorization value and finish both the settings screen and
        // MainActivity, leaving login as the only screen.
        assertTrue(settings.isFinishing() && main.isFinishing());
        // A null refresh answer shows that logout also revoked the token on the backend, not only
        // locally.
        assertNull("the server ended the session", backend.refreshAccount(refresh));
    }

    @Test
    public void problemFeedbackIsSentAndStoredButNotWhenEmpty() {
        storeLogin();
        ProblemFeedbackActivity feedback = launch(ProblemFeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.et_problem_feedback_content);
        View submit = feedback.findViewById(R.id.tv_problem_feedback_submit);
        assertFalse(submit.isEnabled());
        content.setText("x");
        // Typing and then clearing must disable the button again. This shows the button follows
        // the current text, not whether anything was ever typed.
        content.setText("");
        assertFalse(submit.isEnabled());

        content.setText("希望增加批量发货");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The submit goes through the backend before the screen closes, so finishing is the signal
        // that it completed.
        await(feedback::isFinishing);
        JSONArray suggestions = backend.state.getJSONObject("account").getJSONArray("suggestions");
        assertEquals(1, suggestions.size());
        assertEquals("希望增加批量发货", suggestions.getJSONObject(0).getString("messageContent"));
        // The stored suggestion is tagged with the signed-in seller's account, not with anything
        // typed on the screen.
        assertEquals("seller01", suggestions.getJSONObject(0).getString("account"));
    }

    @Test
    public void systemAuthorityListsEachStateAndRowOpensDetail() {
        // Only the camera permission is granted, so only the middle row shows the granted state
        // and the other two show their settings button.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.CAMERA);
        SystemAuthorityActivity list = launch(SystemAuthorityActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_system_authority);
        // `texts` gives every visible text followed by a newline, as the expected string shows.
        // The rows come in the order photos, camera, location.
        assertEquals("允许示例应用访问相册权限\n帮助您实现图片和文件的保存和读取\n权限设置\n"
                + "允许示例应用访问相机权限\n进行扫描,拍摄，上传图片等\n已允许\n"
                + "允许示例应用访问位置信息权限\n根据您的位置提供更适合您需求的界面展示\n权限设置\n", texts(rows));

        // Adapter position 1 is the camera row, so the detail screen opens for the camera.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = follow(list);
        assertEquals(SystemAuthorityDetailActivity.class, detail.getClass());
        assertEquals("相机\n为什么需要获取我的相机？\n", texts(detail.findViewById(R.id.tv_title_content))
                + texts(detail.findViewById(R.id.tv_system_authority_detail_why)));
        detail.findViewById(R.id.tv_system_authority_detail_go_setting).performClick();
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings button opens the system app-details page for the app's own package.
        assertEquals("package:com.velmenia.seller", settings.getDataString());
        detail.findViewById(R.id.tv_system_authority_privacy_policy).performClick();
        assertPage(shadowOf(detail).getNextStartedActivity(), "https://static.example/h5/public/seller-privacy.html?app=1", "隐私政策");
    }

    @Test
    public void aboutUsShowsAppAndChecksForUpdate() {
        storeLogin();
        AboutUsActivity about = launch(AboutUsActivity.class);
        assertEquals("V7.5.5", ((TextView) about.findViewById(R.id.tv_about_us_version_name)).getText().toString());
        assertEquals("www.shop.example", ((TextView) about.findViewById(R.id.tv_about_us_official_website)).getText().toString());

        // The official-site entry opens HtmlActivity with `BASE_URL_YOS`. The buyer-app entry
        // opens the same base plus `download` in an outside viewer.
        assertEquals(Constant.BASE_URL_YOS, assertOpens(about, R.id.ll_about_us_yos_official_website_click, HtmlActivity.class).getStringExtra("URL"));
        about.findViewById(R.id.ll_about_us_buyer_app_click).performClick();
        Intent buyer = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buyer.getAction());
        assertEquals(Constant.BASE_URL_YOS + "download", buyer.getDataString());

        about.findViewById(R.id.ll_about_us_WeChat_public_number_click).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the public-account entry copies its name to the clipboard and confirms with a
        // dialog.
        assertEquals("Velmenia卖家", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("公众号已复制"));

        about.findViewById(R.id.ll_about_us_check_update_click).performClick();
        // The first check finds no newer build in the stub, so the dialog reports that the current
        // version is the latest.
        await(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("当前版本为最新版本"));

        // Raising the stub's build to update makes the second check offer an update showing the
        // release notes.
        backend.state.getJSONObject("account").getJSONObject("appVersion").put("buildToUpdate", "2126082020");
        about.findViewById(R.id.ll_about_us_check_update_click).performClick();
        await(() -> texts(latestDialog().getWindow().getDecorView()).contains("修复已知问题"));
        String offer = texts(latestDialog().getWindow().getDecorView());
        assertTrue(offer, offer.contains("版本更新") && offer.contains("更新"));
    }

    @Test
    public void ruleOpensLicenceAndPagesAndLicencePictureShowsFull() {
        // No sign-in is needed, because the rule screen and its pages are public.
        RuleActivity rule = launch(RuleActivity.class);
        rule.findViewById(R.id.tv_rule_privacy).performClick();
        assertPage(shadowOf(rule).getNextStartedActivity(), Constant.AGREEMENT_HTML, "服务条款");
        rule.findViewById(R.id.tv_rule_agreement).performClick();
        assertPage(shadowOf(rule).getNextStartedActivity(), PRIVACY, "隐私政策");

        rule.findViewById(R.id.tv_rule_qualifications).performClick();
        Activity licence = follow(rule);
        assertEquals(LicenseActivity.class, licence.getClass());
        // The licence picture opens MaxImageActivity. `getCreatedFromResId` proves the shown
        // drawable is the bundled licence resource, not a downloaded one.
        licence.findViewById(R.id.iv_license_click).performClick();
        Activity image = follow(licence);
        assertEquals(MaxImageActivity.class, image.getClass());
        ImageView picture = image.findViewById(R.id.pv_max_image);
        await(() -> picture.getDrawable() != null);
        assertEquals(R.mipmap.license, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void maxImageShowsUrlPictureAndSavesItOnLongPress() throws Exception {
        // Uploads first so the image screen loads an address the stub actually serves.
        String url = upload();
        Intent intent = new Intent(context(), MaxImageActivity.class)
                .putExtra("URL", url).putExtra("DELIVERY_CODE", "D1").putExtra("ID", "img");
        MaxImageActivity image = launch(MaxImageActivity.class, intent);
        ImageView picture = image.findViewById(R.id.pv_max_image);
        await(() -> picture.getDrawable() != null);
        // The picture view must end up using matrix scaling once the image is set.
        assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());

        // The saved copy is expected in the app's own external pictures directory.
        File pictures = image.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The long press, the sheet and the save are retried inside `await` until the toast
        // confirms the save. A press made before the image has loaded may not offer the sheet.
        await(() -> {
            picture.performLongClick();
            idle();
            Dialog sheet = latestDialog();
            click(sheet.getWindow().getDecorView(), "保存");
            return "保存成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // Exactly one file proves the retries saved only once, as the loop stops at the first
        // success.
        assertEquals(1, pictures.listFiles().length);
    }

    // ---- rules and branches --------------------------------------------------------------------

    @Test
    public void accountCancellationOnlyAllowsLoggingOut() {
        storeLogin();
        // Seeds the account data directly, so the settings screen has it without waiting for a
        // fetch.
        userPrefs().edit().putString("USER_DATA", "{\"code\":\"S1001\",\"linkman\":\"张三\"}").commit();
        AccountNumberSettingActivity settings = launch(AccountNumberSettingActivity.class);
        settings.findViewById(R.id.tv_account_number_setting_cancellation).performClick();
        idle();
        // Confirming the dialog sends the cancellation. The wait is for the next screen, because
        // that screen starts only after the backend answers.
        click(latestDialog().getWindow().getDecorView(), "提交注销");
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Activity saved = follow(settings);
        assertEquals(AccountCancellationSaveActivity.class, saved.getClass());
        JSONObject account = com.velmenia.stub.Backend.find(
                backend.state.getJSONObject("account").getJSONArray("accounts"), "account", "seller01");
        // The backend marks the account as cancelling, and the local Authorization value is
        // removed, not just blanked.
        assertEquals("cancelling", account.getString("status"));
        assertFalse(userPrefs().contains("Authorization"));
        // The title back arrow is hidden and the back key does not finish the screen. The
        // return-to-store button is the only way out, and it goes to login.
        assertEquals(View.GONE, saved.findViewById(R.id.iv_title_left).getVisibility());

        saved.onBackPressed();
        assertFalse(saved.isFinishing());
        saved.findViewById(R.id.tv_account_cancellation_save_back_store).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void feedbackOver100CharactersIsRefused() {
        storeLogin();
        ProblemFeedbackActivity feedback = launch(ProblemFeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.et_problem_feedback_content);
        // Builds 101 copies of one character, one over the 100-character limit. The filled `\0`
        // chars are each replaced.
        content.setText(new String(new char[101]).replace('\0', '好'));
        feedback.findViewById(R.id.tv_problem_feedback_submit).performClick();
        idle();
        assertEquals("最多只能输入100个字", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The refusal happens on the device, so no suggestion reaches the backend.
        assertTrue(backend.state.getJSONObject("account").getJSONArray("suggestions").isEmpty());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static Intent assertOpens(Activity from, int id, Class<?> screen) {
        // Clicks the view, consumes the next started intent and checks its target class. The
        // intent is returned so callers can check its extras.
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * HtmlActivity receives its page as the `URL` extra and its title as the `CONTENT` extra.
     */
    private static void assertPage(Intent page, String url, String title) {
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("URL"));
        assertEquals(title, page.getStringExtra("CONTENT"));
    }

    /** Uploads a small PNG as the app does (URL_UPLOAD) and gives its address. */
    private static String upload() throws Exception {
        // Encodes a 40×30 blank RGB image as PNG in memory, so no file on disk is needed.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Builds a multipart form with the image under the `uploadFile` field, sent with the
        // `image/png` type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uploadFile", "a.png", RequestBody.create(png.toByteArray(), MediaType.get("image/png")))
                .build();
        // Authorizes with a fresh access token that the backend issues for seller01, rather than
        // the app's stored session.
        Request request = new Request.Builder().url(Constant.URL_UPLOAD).post(body)
                .header("Authorization", "Bearer " + backend.issueTokens("seller01").getString("access_token")).build();
        // Try-with-resources closes the response. The image address is read from the `imageUrl`
        // field of the JSON body.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getString("imageUrl");
        }
    }
}
