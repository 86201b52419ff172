/*
 * Sends free-text feedback to URL_SUGGEST. The counter and submit button follow each edit: the
 * count turns red past 100 characters and the button is enabled only for non-empty text, while the
 * 100 limit itself is enforced on click in onClick. Submitting locks the button in a loading
 * state, which a failure or an error undoes and a success ends by closing the screen.
 */
package com.velmenia.seller.ui.activity.my;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.OkGoUtil;

import java.util.HashMap;

/**
 * 功能描述: 问题反馈
 */
public class ProblemFeedbackActivity extends BaseActivity {

    /**
     * These fields are filled by ProblemFeedbackActivity_ViewBinding, which assigns them directly,
     * so they must not be private.
     */
    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;
    @BindView(R.id.et_problem_feedback_content)
    EditText etProblemFeedbackContent;
    @BindView(R.id.tv_problem_feedback_submit)
    TextView tvProblemFeedbackSubmit;
    @BindView(R.id.tv_problem_feedback_edit_number)
    TextView tvProblemFeedbackEditNumber;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_problem_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitleContent.setText(R.string.problem_feedback);
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(tvProblemFeedbackSubmit);
        etProblemFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvProblemFeedbackEditNumber.setTextColor(ContextCompat.getColor(
                        ProblemFeedbackActivity.this,
                        s.length() > 100 ? R.color.red : R.color.black_33));
                // The counter shows only the typed length followed by a slash, for example 37/.
                String textNumber = s.length() + "/";
                tvProblemFeedbackEditNumber.setText(textNumber);
                // Enabled and selected move together with the text being non-empty, the same pair
                // that confirmClick and confirmNoClick set.
                tvProblemFeedbackSubmit.setEnabled(s.length() > 0);
                tvProblemFeedbackSubmit.setSelected(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the whole current text as messageContent. On code 200 a toast confirms and the screen
     * closes; any other code shows the server's msg and re-enables the button; an error just
     * re-enables it, and a reload resubmits with the text present at that time.
     */
    private void feedbackSubmit() {
        //点击后为防止多次点击，要重置按钮的状态
        confirmNoClick();
        HashMap<String, String> map = new HashMap<>(1);
        map.put("messageContent", etProblemFeedbackContent.getText().toString());
        OkGoUtil.getInstance().post(this, Constant.URL_SUGGEST,
                map, new OkGoUtil.OnOkGoListener() {
                    @Override
                    public void onSuccess(Context context, String result) {
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (200 == baseBean.getRecode()) {
                            //提交成功
                            Toast.makeText(getApplicationContext(), "提交成功",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), baseBean.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            confirmClick();
                        }
                    }

                    @Override
                    public void onError(View errorView) {
                        confirmClick();
                    }

                    @Override
                    public void onReload() {
                        feedbackSubmit();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_problem_feedback_submit) {
            // Over 100 characters only a toast appears and nothing is sent; the box itself still
            // accepts longer text.
            if (etProblemFeedbackContent.getText().toString().length() > 100) {
                Toast.makeText(getApplicationContext(), R.string.maxEditNumber, Toast.LENGTH_SHORT).show();
            } else {
                feedbackSubmit();
            }
        }
    }

    /**
     * Restores the submit button after a failed attempt; confirmNoClick is the locked state set
     * before each request.
     */
    private void confirmClick() {
        tvProblemFeedbackSubmit.setSelected(true);
        tvProblemFeedbackSubmit.setEnabled(true);
        tvProblemFeedbackSubmit.setText(R.string.submit);
    }

    private void confirmNoClick() {
        tvProblemFeedbackSubmit.setSelected(false);
        tvProblemFeedbackSubmit.setEnabled(false);
        tvProblemFeedbackSubmit.setText(R.string.loading);
    }
}
