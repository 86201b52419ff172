/*
 * Signs a seller in with account and password against the token endpoint and then opens
 * MainActivity. initView pre-fills the last used account and builds the agreement line with two
 * clickable links. initListener enables the confirm button only when both fields are filled, and
 * makes sure the agreement checkbox is ticked before login. If it is not ticked, a
 * PrivacyPolicyDialog is shown, and accepting it ticks the box and logs in. login sends the
 * credentials as a Basic header. On success, it stores the returned tokens through the base
 * class's editorUser and remembers the account for the next start.
 */
package com.velmenia.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.TokenBean;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.MD5;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.ClearEditText;
import com.velmenia.seller.widget.dialog.PrivacyPolicyDialog;
import com.velmenia.seller.widget.dialog.TipsDialog;

public class LoginActivity extends BaseActivity {

    ClearEditText etLoginUserAccount;
    ClearEditText etLoginUserPassword;
    ImageView ivLoginPasswordIsShow;
    TextView tvLoginConfirm;
    TextView tvLoginPrivacyPolicy;
    private View ivLoginUserProtocol;  // 用户协议

    /**
     * Set when the view is built; startMain uses it to report how many seconds the user spent on
     * this screen.
     */
    private long startTime;  // 起始时间
    private SharedPreferences spStatic;
    private TipsDialog tipsDialog;
    /**
     * Shared by both agreement links, so a tap on either link blocks the other for one second.
     */
    private long lastClickTime = 0;

    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    public void initView() {
        super.initView();
        etLoginUserAccount = findViewById(R.id.et_login_user_account);
        etLoginUserPassword = findViewById(R.id.et_login_user_password);
        ivLoginPasswordIsShow = findViewById(R.id.iv_login_password_is_show);
        tvLoginConfirm = findViewById(R.id.tv_login_confirm);
        tvLoginPrivacyPolicy = findViewById(R.id.tv_login_privacy_policy);
        ivLoginUserProtocol = findViewById(R.id.iv_login_user_protocol);

        startTime = System.currentTimeMillis();

        etLoginUserAccount.requestFocus();

        spStatic = getSharedPreferences(getString(R.string.app_static), Context.MODE_PRIVATE);
        // The account saved after the last successful login is filled in, and focus moves to the
        // password field.
        String userLogin = spStatic.getString("USER_ACCOUNT", "");
        if (!Tools.isEmpty(userLogin)) {
            etLoginUserAccount.setText(userLogin);
            etLoginUserPassword.requestFocus();
        }
        userProtocol();
    }


    private void userProtocol() {
        TextView textView = findViewById(R.id.tv_login_privacy_policy);
        String servicesContent = "《" + getString(R.string.terms_of_service) + "》";
        String privacyPolicy = "《" + getString(R.string.privacy_policy) + "》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已阅读并同意以下协议" + servicesContent + "、" + privacyPolicy);
        // The start index comes from searching the built text for the bracketed title. The end
        // index is that start plus the title's length, so the span covers the brackets too.
        int start = spannableStringBuilder.toString().indexOf(servicesContent);
        int end = start + servicesContent.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Log.d(TAG, "onClick: ");
                long nowTime = SystemClock.elapsedRealtime();
                // The time comes from elapsedRealtime, so changes to the wall clock cannot upset
                // the one-second filter.
                if (nowTime - lastClickTime > 1000) { //过滤一秒内的重复点击
                    lastClickTime = nowTime;
                    startActivity(new Intent(widget.getContext(), HtmlActivity.class).putExtra("URL", Constant.AGREEMENT_HTML).putExtra("CONTENT", "服务条款"));
                }
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // This color span sits on the same range as the ClickableSpan and is drawn after it. Its
        // orange therefore replaces the linkColor that updateDrawState sets.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = spannableStringBuilder.toString().indexOf(privacyPolicy);
        end = start + privacyPolicy.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                long nowTime = SystemClock.elapsedRealtime();
                if (nowTime - lastClickTime > 1000) { //过滤一秒内的重复点击
                    lastClickTime = nowTime;
                    startActivity(new Intent(widget.getContext(), HtmlActivity.class).putExtra("URL", "https://static.shop.example/h5/public/seller-privacy.html?app=1").putExtra("CONTENT", "隐私政策"));
                }
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    public void initListener() {
        super.initListener();
        ivLoginPasswordIsShow.setOnClickListener(v -> {
            // isSelect is read before the toggle. A selected (visible) state switches to a masked
            // password, and an unselected state switches to visible text.
            boolean isSelect = ivLoginPasswordIsShow.isSelected();
            ivLoginPasswordIsShow.setSelected(!isSelect);
            //切换密码的显示与隐藏
            etLoginUserPassword.setInputType(isSelect ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            etLoginUserPassword.setSelection(etLoginUserPassword.getText().toString().length());
        });

        ivLoginUserProtocol.setOnClickListener(v -> v.setSelected(!v.isSelected()));

        // Tapping confirm without a ticked agreement shows the policy dialog. Closing it any other
        // way than accepting does not log in.
        tvLoginConfirm.setOnClickListener(v -> {
            if (!ivLoginUserProtocol.isSelected()) {
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
                privacyPolicyDialog.setOnPrivacyPolicyDialogListener(type -> {
                    if (type == 1) {
                        ivLoginUserProtocol.setSelected(true);
                        login();
                    }
                });
                tipsDialog = privacyPolicyDialog.getTipsDialog();
            } else {
                login();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields share one watcher, so the button state is always worked out from the
                // current text of both fields.
                boolean enable = !Tools.isEmpty(etLoginUserAccount.getText().toString()) && !Tools.isEmpty(etLoginUserPassword.getText().toString());
                tvLoginConfirm.setEnabled(enable);
                tvLoginConfirm.setSelected(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etLoginUserAccount.addTextChangedListener(textWatcher);
        etLoginUserPassword.addTextChangedListener(textWatcher);
        etLoginUserPassword.setOnEditorActionListener((v, actionId, event) -> {
            Log.d(TAG, "onEditorAction: " + actionId);
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The keyboard's Done action checks the password first, then the agreement, and
                // then logs in only if the account is also filled in.
                if (Tools.isEmpty(v.getText().toString())) {
                    DialogUtils.getInstance().showTipsDialog(this, "", "密码不能为空", "", null);
                } else {
                    if (!ivLoginUserProtocol.isSelected()) {
                        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
                        privacyPolicyDialog.setOnPrivacyPolicyDialogListener(type -> {
                            if (type == 1) {
                                ivLoginUserProtocol.setSelected(true);
                                login();
                            }
                        });
                        tipsDialog = privacyPolicyDialog.getTipsDialog();
                    } else {
                        final String userAccount = etLoginUserAccount.getText().toString();
                        if (!Tools.isEmpty(userAccount)) {
                            login();
                        }
                    }
                }
            }
            // Returning false lets the default Done handling, such as closing the keyboard, still
            // happen.
            return false;
        });

    }

    /**
     * 登录
     */
    private void login() {
        showLoading();
        final String userAccount = etLoginUserAccount.getText().toString();
        // The credential is "account:" followed by the MD5 of the password, so the plain password
        // is never put in the header.
        final String userPdStr = userAccount + ":" + MD5.toMD5(etLoginUserPassword.getText().toString());
        // NO_WRAP keeps the Base64 text on a single line, because a line break would split the
        // header value.
        String userPdBase = "Basic " + Base64.encodeToString(userPdStr.getBytes(), Base64.NO_WRAP);
        // 创建请求需要的请求头类
        HttpHeaders headers = new HttpHeaders();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", userPdBase);
        // The request is tagged with this activity, and it sends a password grant with the app_mc
        // client type as form parameters.
        OkGo.<String>post(Constant.URL_LOGIN).tag(this)
                .headers(headers)
                .params("grant_type", "password")
                .params("client_type", "app_mc")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideLoading();
                        if (response.code() == 200) {
                            TokenBean tokenBean = JSON.parseObject(response.body(), TokenBean.class);
                            // The account is saved to the static preferences, so initView can
                            // pre-fill it on the next start.
                            spStatic.edit().putString("USER_ACCOUNT", userAccount).apply();
                            editorUser.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
                            editorUser.putString("Authorization", "Bearer " + tokenBean.getAccess_token());
                            editorUser.putString("ACCESS_TOKEN", tokenBean.getAccess_token());
                            // commit writes synchronously, so the tokens are stored before
                            // startMain opens MainActivity.
                            editorUser.commit();
                            startMain();
                        } else if (403 == response.code()) {
                            DialogUtils.getInstance().showTipsDialog(LoginActivity.this, "", "当前网络不可用，请切换网络", "", null);
                        } else {
                            // The body's "error" field is checked: 40105 means the account is
                            // being cancelled, 40004 means it does not exist or is disabled, and
                            // anything else is reported as a wrong account or password.
                            String error = JSON.parseObject(response.body()).getString("error");
                            DialogUtils.getInstance().showTipsDialog(LoginActivity.this, "",
                                    "40105".equals(error) ? "您的账号正在注销处理中" : ("40004".equals(error) ? "账号不存在或被禁用了" : "用户账号或密码不正确"), "", null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        // Transport failures end in a short toast instead of a dialog, and the
                        // loading indicator is hidden first.
                        Toast.makeText(LoginActivity.this, getString(R.string.no_data_error), Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 跳转主界面
     */
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("REFERER", "login");
        // Time on screen in whole seconds; for example, 12,500 ms since initView gives "12".
        long visitTime = (System.currentTimeMillis() - startTime) / 1000;
        intent.putExtra("VISIT_TIME", String.valueOf(visitTime));
        doStartActivity(intent);
        doFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The policy dialog from the last confirm attempt is dismissed so it does not outlive the
        // activity.
        if (tipsDialog != null)
            tipsDialog.dismiss();
    }
}
