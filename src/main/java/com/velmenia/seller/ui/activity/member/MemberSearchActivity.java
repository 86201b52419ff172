/*
 * Searches members by typed text against an endpoint picked by the URL_LAST_NAME extra, and lists
 * the results in pages of ten with pull-to-refresh and load-more. A new search comes from the
 * title button, the keyboard search action or a pull, and each of these resets pageNo to 1 before
 * initNetworkMemberSearch runs, while load-more raises it first. Page 1 clears dataList and shows
 * a loading view, later pages append, and an empty result swaps in a message naming the search
 * text. Picking a member opens MemberAttributeActivity, and an OK result from it is passed back to
 * this screen's caller, which then closes.
 */
package com.velmenia.seller.ui.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.member.MemberSearchBean;
import com.velmenia.seller.bean.member.MemberSearchItemBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.MembersAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.ClearEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 搜索结果页面
 */
public class MemberSearchActivity extends BaseActivity {

    /**
     * Holds the search text, capped at 20 characters in initView; every request reads it when
     * sent, so a load-more uses whatever is typed at that moment.
     */
    private ClearEditText etTitleSearch;
    private MembersAdapter membersAdapter;
    /**
     * Rows shown by the adapter; a page-1 success replaces this reference with the parsed list,
     * and item clicks index into it by adapter position.
     */
    private List<MemberSearchItemBean> dataList = new ArrayList<>();
    /**
     * Reset to 1 by every new search, pull-to-refresh and reload after a failure, and raised by
     * one on each load-more.
     */
    private TextView tvTitleRight;
    private int pageNo = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Time of the last accepted item click, taken from SystemClock.elapsedRealtime; starting at 0
     * lets the first click through.
     */
    private long lastClickTime = 0;
    private final int MIN_CLICK_DELAY_TIME = 500;
    //记录上一次搜索返回数据最后的createTime
    private BigDecimal createTimeStamp = BigDecimal.ZERO;
    /**
     * Last path segment of the search endpoint, from the URL_LAST_NAME extra; it also picks the
     * request field for the text and the wording of the empty message.
     */
    private String urlLastName;

    @Override
    public int getLayoutResId() {
        return R.layout.refresh_standard_list;
    }

    @Override
    public void initView() {
        super.initView();
        etTitleSearch = findViewById(R.id.et_title_search);
        RecyclerView rvRefreshLayoutList = findViewById(R.id.rv_refresh_layout_list);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvTitleRight.setVisibility(View.VISIBLE);
        refreshLayout = findViewById(R.id.refresh_layout);
        urlLastName = getIntent().getStringExtra("URL_LAST_NAME");
        etTitleSearch.setHint(R.string.member_search_invitation_hint);
        etTitleSearch.setVisibility(View.VISIBLE);
        etTitleSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etTitleSearch.requestFocus();
        tvTitleRight.setText(R.string.cancel);
        membersAdapter = new MembersAdapter();
        // This row callback passes both code and id to the attribute screen, while the item click
        // in initListener passes only the code.
        membersAdapter.setOnMembersListener((context, memberCode, memberId) -> {
            Intent intent = new Intent();
            intent.setClass(context, MemberAttributeActivity.class);
            intent.putExtra("CUSTOMER_CODE", memberCode);
            intent.putExtra("CUSTOMER_ID", memberId);
            startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE);
        });
        // Load-more asks for the next page. The page number stays raised if that request fails,
        // until the retry starts over from page 1.
        initBaseQuickAdapter(rvRefreshLayoutList, membersAdapter, () -> {
            pageNo++;
            initNetworkMemberSearch(pageNo);
        });
        // A blank empty view keeps the list area empty until the first search sets a loading,
        // error or no-result view.
        View view = new View(this);
        membersAdapter.setEmptyView(view);
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(tvTitleRight);
        refreshLayout.setOnRefreshListener(layout -> {
            pageNo = 1;
            initNetworkMemberSearch(pageNo);
        });
        etTitleSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The right title button reads search while there is text and cancel when the box
                // is empty; onClick acts on the same emptiness test.
                tvTitleRight.setText(s.length() > 0 ? R.string.search : R.string.cancel);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Empty text only shows the hint as a toast; a search runs only for non-empty text with
        // the IME search action. The keyboard is hidden in every case, and returning false leaves
        // the action to the view's default handling as well.
        etTitleSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (Tools.isEmpty(v.getText().toString())) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.member_search_invitation_hint), Toast.LENGTH_SHORT).show();
            } else {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNo = 1;
                    initNetworkMemberSearch(pageNo);
                }
            }
            Tools.hideKeyboard(v.getContext(), v.getWindowToken());
            return false;
        });
        membersAdapter.setOnItemClickListener((adapter, view, position) -> {

            //快速点击处理
            long currentClickTime = SystemClock.elapsedRealtime();
            //两次点击间隔不能少于500ms
            if (currentClickTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
                return;
            }
            // The time is recorded only for clicks that pass, so with clicks at 1000, 1400 and
            // 1501 ms the second is dropped (400 ≤ 500) and the third goes through (501).
            lastClickTime = currentClickTime;

            // Only rows with status 10 or 20 open the attribute screen; other rows do nothing but
            // still reset the click delay.
            String applyCheckStatus = dataList.get(position).getApplyCheckStatus();
            if ("10".equals(applyCheckStatus) || "20".equals(applyCheckStatus)) {
                Intent intent = new Intent();
                intent.setClass(view.getContext(), MemberAttributeActivity.class);
                intent.putExtra("CUSTOMER_CODE", dataList.get(position).getCustomerCode());
                startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE);
            }
        });
    }

    /**
     * Here pageNo is the parameter, and the callbacks below read that same value, so each response
     * is handled as the page it asked for even if the field has moved on.
     */
    private void initNetworkMemberSearch(int pageNo) {
        if (pageNo == 1) {
            // Page 1 empties the list and shows a loading view before the request, so old results
            // never stay under a new search.
            dataList.clear();
            membersAdapter.setEmptyView(emptyLoadingView());
            membersAdapter.setList(dataList);
        }
        String searchText = etTitleSearch.getText().toString();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", String.valueOf(pageNo));
        jsonObject.put("size", String.valueOf(10));
        // The cooperative endpoint takes the text as memberInfo, all others as keyword; blank text
        // is left out, so the request carries only paging.
        if ("cooperative".equals(urlLastName)) {
            if (!Tools.isEmpty(searchText)) jsonObject.put("memberInfo", searchText);
        } else {
            if (!Tools.isEmpty(searchText)) jsonObject.put("keyword", searchText);
        }

        OkGoUtil.getInstance().
                post(this, Constant.URL_MEMBERS_V2 + "/" + urlLastName, jsonObject.toJSONString(),
                        new OkGoUtil.OnOkGoListener() {
                            @Override
                            public void onSuccess(Context context, String result) {
                                // Both spinners stop first, whatever the result code.
                                refreshLayout.finishRefresh();
                                membersAdapter.getLoadMoreModule().loadMoreComplete();
                                MemberSearchBean memberSearchBean = JSON.parseObject(result,
                                        MemberSearchBean.class);
                                if (200 == memberSearchBean.getRecode()) {
                                    //搜索成功
                                    List<MemberSearchItemBean> itemBeans = memberSearchBean.getDataList();
                                    if (refreshLayout != null) refreshLayout.setEnableRefresh(true);
                                    membersAdapter.setSearch(etTitleSearch.getText().toString());
                                    if (!itemBeans.isEmpty())
                                        createTimeStamp = itemBeans.get(itemBeans.size() - 1).getCreateTimeStamp();
                                    // Page 1 takes the parsed list as dataList itself; later pages
                                    // append to it.
                                    if (pageNo == 1) {
                                        dataList = itemBeans;
                                    } else {
                                        dataList.addAll(itemBeans);
                                    }
                                    membersAdapter.setList(dataList);
                                    // Load-more ends once this page reaches totalPage: with
                                    // totalPage 3, page 3 ends it, and a totalPage of 0 ends it on
                                    // page 1.
                                    if (pageNo >= memberSearchBean.getTotalPage()) {
                                        membersAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                                // Checked even when the code is not 200, so a failed page 1, whose
                                // list was cleared before sending, also shows the no-result
                                // message.
                                if (dataList.isEmpty()) {
                                    String searchContent = etTitleSearch.getText().toString();
                                    String content;
                                    switch (urlLastName) {
                                        case "cooperative" -> content =
                                                "”已合作会员的相关记录";
                                        case "apply" -> content =
                                                "”待审核会员的相关记录";
                                        default -> content =
                                                "”买家的相关记录";
                                    }
                                    SpannableString spannableString = new SpannableString("没有找到“" + searchContent + content);
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange));
                                    // The prefix before the text is five characters, so the orange
                                    // span covers exactly the typed text: for Lee it runs from 5
                                    // to 8.
                                    spannableString.setSpan(foregroundColorSpan, 5, ("没有找到“" + searchContent).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    membersAdapter.setEmptyView(emptySearchView(R.mipmap.member_empty, spannableString));
                                }
                            }

                            @Override
                            public void onError(View errorView) {
                                refreshLayout.finishRefresh();
                                // A failed request drops every loaded row, whatever page was asked
                                // for, and shows the view supplied for the error.
                                dataList.clear();
                                membersAdapter.setEmptyView(errorView);
                                membersAdapter.setList(dataList);
                            }

                            @Override
                            public void onReload() {
                                // After a failure emptied the list, a reload starts it over from
                                // page 1, and load-more goes on from there.
                                if (dataList.isEmpty()) {
                                    MemberSearchActivity.this.pageNo = 1;
                                }
                                initNetworkMemberSearch(MemberSearchActivity.this.pageNo);
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An empty box closes the screen; otherwise the button starts a new search from page 1,
        // matching the label set in onTextChanged.
        if (v.getId() == R.id.tv_title_right) {
            if (Tools.isEmpty(etTitleSearch.getText().toString())) {
                finish();
            } else {
                pageNo = 1;
                initNetworkMemberSearch(pageNo);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the attribute screen is passed on to this screen's caller and closes
        // the search too; other results leave it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
