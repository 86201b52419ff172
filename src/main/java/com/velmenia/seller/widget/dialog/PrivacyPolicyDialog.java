/*
 * Builds a styled consent text that holds the terms-of-service and privacy-policy titles twice
 * each, turns all four occurrences into tappable links that open HtmlActivity pages, and shows the
 * text at once in a two-button TipsDialog. All four links share one lastClickTime debounce field.
 * The button result from TipsDialog (1 for confirm, 0 for cancel) goes to the listener set through
 * setOnPrivacyPolicyDialogListener, so that listener has to be set right after construction,
 * before the user can tap.
 */
package com.velmenia.seller.widget.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.HtmlActivity;
import com.velmenia.seller.util.Constant;

public class PrivacyPolicyDialog {
    /**
     * Read only when a dialog button is tapped; if it is still null then, the lambda throws a
     * NullPointerException.
     */
    private OnPrivacyPolicyDialogListener onPrivacyPolicyDialogListener;
    private TipsDialog tipsDialog;


    /**
     * Constructing the object already shows the dialog, so callers do not call show themselves.
     */
    public PrivacyPolicyDialog(BaseActivity base) {
        init(base);
    }

    private void init(BaseActivity base) {
        // The bracketed titles are both inserted into the text and used as search keys below, so
        // the two must stay identical.
        String termsOfService = "《" + base.getString(R.string.terms_of_service) + "》";
        String privacyPolicy = "《" + base.getString(R.string.privacy_policy) + "》";
        // rootMassage is kept separate because its length later bounds the bold span.
        String rootMassage = "欢迎使用示例应用，在您使用示例应用前，请认真阅读并了解我们的"
                + termsOfService + "和" + privacyPolicy
                + "。\n如您选择仅浏览模式，我们将仅为您提供示例应用的浏览功能，包括商品及活动资讯内容展示、推送、阅读。\n";
        SpannableStringBuilder builder = new SpannableStringBuilder(
                rootMassage + "为提供上述服务，我们可能会获取及使用您的设备信息。" +
                        "同时，我们可能在您使用相关功能或服务时，需要在您的设备中开启特定的访问权限，以实现这些权限所涉及功能可以正常使用，包括:\n" +
                        "1、在您开启网络权限后，可实现使用网络浏览示例应用内容;\n" +
                        "2、在您开启系统通知权限后,我们可以向您发送通知;\n" +
                        "3、在您开启位置权限后，您允许我们获取您的位置信息，以便您了解更多本地的商品活动资讯:\n" +
                        "4、在您开启相机权限后，您允许我方访问相机，以便使您可以使用扫描功能、拍摄上传照片或视频;\n" +
                        "5、在您开启存储权限后，您允许我们进行缓存以提升您的浏览视频、资讯内容的体验;\n" +
                        "6、在您开启设备信息权限后，您允许我们获取您的设备信息以作为您设备的唯一性标识，以便向您提供更契合您需求的页面展示和推荐。（更多详细信息请参阅隐私政策。)"
                        + "\n上述权限均不会默认开启，我们会在相关的应用场景中向您申请,只有经过您明示授权才会开启、在实现功能或服务时使用，不会在功能或服务不需要时而通过您授权的权限收集信息。"
                        + "您可以查看完整版" + termsOfService + "和" + privacyPolicy + "。在您同意并接受后，将可以使用示例应用为您提供的全部功能。");
        // Each title occurs twice, first inside rootMassage and then in the closing sentence;
        // indexOf finds the first and lastIndexOf the second. If a title occurred only once, both
        // searches would return the same position and two identical link sets would stack on it;
        // if it were absent, -1 would reach setSpan, which throws IndexOutOfBoundsException.
        int txtAgreeStart1 = builder.toString().indexOf(termsOfService);
        int txtAgreeStart2 = builder.toString().lastIndexOf(termsOfService);
        int txtPrivacyStart1 = builder.toString().indexOf(privacyPolicy);
        int txtPrivacyStart2 = builder.toString().lastIndexOf(privacyPolicy);
        // End offsets are exclusive: a 6-character title starting at 30 gives an end of 36,
        // covering indices 30 to 35.
        int txtAgreeEnd1 = txtAgreeStart1 + termsOfService.length();
        int txtAgreeEnd2 = txtAgreeStart2 + termsOfService.length();
        int txtPrivateEnd1 = txtPrivacyStart1 + privacyPolicy.length();
        int txtPrivateEnd2 = txtPrivacyStart2 + privacyPolicy.length();
        // Link for the first terms-of-service occurrence; each of the four links gets a
        // ClickableSpan, an orange ForegroundColorSpan and an UnderlineSpan over the same range.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                long currentTime = SystemClock.elapsedRealtime();
                // Debounce: because lastClickTime is shared by all four links, a tap at 5000 ms
                // opens a page and a tap on any link at 5600 ms is ignored, since 600 is not over
                // 1000.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    base.startActivity(new Intent(view.getContext(), HtmlActivity.class).putExtra("URL", Constant.AGREEMENT_HTML).putExtra("CONTENT", "服务条款"));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The span's own drawing uses the paint's link color with no underline; color and
                // underline are added by the two spans set right after it.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, txtAgreeStart1, txtAgreeEnd1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(base, R.color.orange)), txtAgreeStart1, txtAgreeEnd1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new UnderlineSpan(), txtAgreeStart1, txtAgreeEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    base.startActivity(new Intent(view.getContext(), HtmlActivity.class).putExtra("URL", Constant.AGREEMENT_HTML).putExtra("CONTENT", "服务条款"));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, txtAgreeStart2, txtAgreeEnd2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(base, R.color.orange)), txtAgreeStart2, txtAgreeEnd2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new UnderlineSpan(), txtAgreeStart2, txtAgreeEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy links open a fixed page address written here, while the terms links use a
        // Constant value.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    base.startActivity(new Intent(view.getContext(), HtmlActivity.class).putExtra("URL", "https://static.example/h5/public/seller-privacy.html?app=1").putExtra("CONTENT", "隐私政策"));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, txtPrivacyStart1, txtPrivateEnd1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(base, R.color.orange)), txtPrivacyStart1, txtPrivateEnd1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new UnderlineSpan(), txtPrivacyStart1, txtPrivateEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    base.startActivity(new Intent(view.getContext(), HtmlActivity.class).putExtra("URL", "https://static.example/h5/public/seller-privacy.html?app=1").putExtra("CONTENT", "隐私政策"));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, txtPrivacyStart2, txtPrivateEnd2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(base, R.color.orange)), txtPrivacyStart2, txtPrivateEnd2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new UnderlineSpan(), txtPrivacyStart2, txtPrivateEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold covers only the opening paragraph, which holds the first title of each kind but not
        // the permission list or the closing sentence.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, rootMassage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Type 2 makes TipsDialog show both buttons, and the lambda forwards its type unchanged.
        tipsDialog = new TipsDialog(base, builder, 2, type ->
                onPrivacyPolicyDialogListener.init(type));
        // These setters must run before show(), because TipsDialog reads them only when it first
        // builds its views.
        tipsDialog.setDialogTop("欢迎使用示例应用");
        tipsDialog.setContentGravity(Gravity.START);
        tipsDialog.setContentBottom("示例企业\n示例应用");
        tipsDialog.setCancelText("拒绝");
        tipsDialog.setConfirmText("同意");
        tipsDialog.show();
    }


    public void setOnPrivacyPolicyDialogListener(OnPrivacyPolicyDialogListener onPrivacyPolicyDialogListener) {
        this.onPrivacyPolicyDialogListener = onPrivacyPolicyDialogListener;
    }

    public TipsDialog getTipsDialog() {
        return tipsDialog;
    }

    /**
     * Starts at 0, so the first tap passes once the device has been up for more than a second,
     * since elapsedRealtime counts from boot.
     */
    public long lastClickTime = 0;

    /**
     * init receives the TipsDialog button code: 1 for the confirm button, 0 for the cancel button.
     */
    public interface OnPrivacyPolicyDialogListener {
        void init(int type);
    }

}
