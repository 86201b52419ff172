/*
 * Builds the "my" settings screen: it inflates its layout and wires each entry to an action.
 * Entries open account-setting, feedback, system-authority or about screens, or show the terms of
 * service or privacy policy in the web page screen. The customer-service entry asks for
 * confirmation in a dialog before dialling the service number.
 */
package com.velmenia.seller.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.HtmlActivity;
import com.velmenia.seller.ui.activity.my.AboutUsActivity;
import com.velmenia.seller.ui.activity.my.AccountNumberSettingActivity;
import com.velmenia.seller.ui.activity.my.ProblemFeedbackActivity;
import com.velmenia.seller.ui.activity.my.SystemAuthorityActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.Tools;

import java.util.Objects;

public class MyFragment extends BaseMainFragment {

    @Override
    public View getLayoutResId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned fragment view itself.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void initListener(View view) {
        super.initListener(view);

        // The base helper registers all seven ids first. A view keeps only one click listener, so
        // the lambdas below replace whatever the helper set on these ids.
        setOnClickListener(view, new int[]{R.id.tv_my_about_us_click, R.id.tv_my_problem_feedback_click, R.id.tv_my_privacy_policy_click, R.id.fl_my_system_authority_click, R.id.fl_my_contact_customer_service_click, R.id.tv_my_account_number_setting_click, R.id.tv_my_terms_of_service_click});
        view.findViewById(R.id.tv_my_account_number_setting_click).setOnClickListener(v -> startActivity(new Intent(v.getContext(), AccountNumberSettingActivity.class)));
        view.findViewById(R.id.tv_my_problem_feedback_click).setOnClickListener(v -> startActivity(new Intent(v.getContext(), ProblemFeedbackActivity.class)));
        // The web page screen gets the address under "URL" and a label string under "CONTENT".
        view.findViewById(R.id.tv_my_terms_of_service_click).setOnClickListener(v -> startActivity(new Intent(v.getContext(), HtmlActivity.class).putExtra("URL", Constant.AGREEMENT_HTML).putExtra("CONTENT", "服务条款")));
        view.findViewById(R.id.tv_my_privacy_policy_click).setOnClickListener(v -> startActivity(new Intent(v.getContext(), HtmlActivity.class).putExtra("URL", "https://static.seller.example/h5/public/seller-privacy.html?app=1").putExtra("CONTENT", "隐私政策")));
        view.findViewById(R.id.fl_my_system_authority_click).setOnClickListener(v -> startActivity(new Intent(v.getContext(), SystemAuthorityActivity.class)));
        view.findViewById(R.id.fl_my_contact_customer_service_click).setOnClickListener(v -> gotoPhone());
        view.findViewById(R.id.tv_my_about_us_click).setOnClickListener(v -> startActivity(new Intent(v.getContext(), AboutUsActivity.class)));
    }

    /**
     * Shows a two-button dialog whose message quotes the service number in double quotes; only the
     * confirm button dials, and cancel does nothing.
     */
    private void gotoPhone() {
        DialogUtils.getInstance().showTipsDialog(getActivity(), getString(R.string.call_up), getString(R.string.call_up) + "\"" + getString(R.string.service_phone_number) + "\"", getString(R.string.cancel), getString(R.string.call), which -> {
            // 1 is the confirm ("call") button
            if (1 == which) {
                // requireNonNull throws if the fragment is no longer attached when the button is
                // pressed, rather than passing null on to the dialler.
                Tools.callThePhone(Objects.requireNonNull(getActivity()), getString(R.string.service_phone_number));
            }
        });
    }
}
