/*
 * Shows a paged member list loaded from a server endpoint whose last path segment comes from the
 * fragment arguments. initView reads that segment, builds the adapter and loads page 1.
 * Pull-to-refresh, an OK result from the detail or search screen, and a reload after an emptied
 * list also restart at page 1, while the adapter's load-more callback asks for the next page. Each
 * response either replaces the list (page 1) or appends to it, and the shared pageNo and dataList
 * fields carry that state between requests.
 */
package com.velmenia.seller.ui.fragment.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.member.MemberSearchBean;
import com.velmenia.seller.bean.member.MemberSearchItemBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.member.MemberAttributeActivity;
import com.velmenia.seller.ui.activity.member.MemberSearchActivity;
import com.velmenia.seller.ui.adapter.MembersAdapter;
import com.velmenia.seller.ui.fragment.BaseFragment;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员管理
 */
public class BaseMembersFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private TextView tvMembers;
    private MembersAdapter membersAdapter;
    /**
     * The adapter's backing list; page 1 swaps in the response's own list and later pages append
     * to it.
     */
    private List<MemberSearchItemBean> dataList = new ArrayList<>();
    /**
     * Last page requested; load-more increments it before each request.
     */
    private int pageNo = 1;
    /**
     * Final segment of the members URL, such as "cooperative", which also picks the empty-list
     * message.
     */
    private String urlLastName;

    /** Used by the system to recreate the fragment; the suffix comes back from the arguments. */
    public BaseMembersFragment() {
    }

    /**
     * The suffix is kept in the arguments rather than in a field, so it survives recreation
     * through the no-arg constructor; initView reads it back.
     */
    public BaseMembersFragment(String urlLastName) {
        Bundle arguments = new Bundle();
        arguments.putString("URL_LAST_NAME", urlLastName);
        setArguments(arguments);
    }

    @Override
    public View getLayoutResId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_members, container, false);
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        // requireArguments throws if the fragment was created without arguments.
        urlLastName = requireArguments().getString("URL_LAST_NAME");

        tvMembers = view.findViewById(R.id.tv_members);
        RecyclerView recyclerView = view.findViewById(R.id.rv_refresh_layout_list);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        membersAdapter = new MembersAdapter();
        membersAdapter.setOnMembersListener((context, customerCode, customerId) -> {
            Intent intent = new Intent();
            intent.setClass(context, MemberAttributeActivity.class);
            intent.putExtra("CUSTOMER_CODE", customerCode);
            intent.putExtra("CUSTOMER_ID", customerId);
            startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE);
        });
        // ++pageNo advances the field before the call, so after page 1 the next load asks for page
        // 2.
        initBaseQuickAdapter(recyclerView, membersAdapter, () -> initNetworkMember(++pageNo));
        initNetworkMember(1);
    }

    @Override
    public void initListener(View view) {
        super.initListener(view);

        refreshLayout.setOnRefreshListener(refreshLayout -> initNetworkMember(1));
        tvMembers.setOnClickListener(v -> {
            v.setEnabled(false);
            Context context = v.getContext();
            Intent intent = new Intent();
            intent.setClass(context, MemberSearchActivity.class);
            intent.putExtra("URL_LAST_NAME", urlLastName);
            startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE);
            v.setEnabled(true);
        });
        membersAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // Ignores taps within 1000 ms of the last accepted one. For example, taps at 5000 and
            // 5600 ms open one screen, and a third at 6100 ms opens another.
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime;
                Intent intent = new Intent();
                intent.setClass(itemView.getContext(), MemberAttributeActivity.class);
                // The position indexes dataList directly because that list is what the adapter was
                // last given.
                intent.putExtra("CUSTOMER_CODE", dataList.get(position).getCustomerCode());
                intent.putExtra("CUSTOMER_ID", dataList.get(position).getCustomerId());
                startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE);
            }
        });
    }

    /**
     * Requests one page of 10 members; page 1 first clears the rows and shows a loading view.
     */
    public void initNetworkMember(int pageNo) {
        this.pageNo = pageNo;
        if (pageNo == 1) {
            dataList.clear();
            membersAdapter.setEmptyView(emptyLoadingView());
            membersAdapter.setList(dataList);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", pageNo);
        jsonObject.put("size", 10);
        OkGoUtil.getInstance().post((BaseActivity) getActivity(), Constant.URL_MEMBERS_V2 + "/" + urlLastName, jsonObject.toJSONString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String responseData) {
                refreshLayout.finishRefresh();
                membersAdapter.getLoadMoreModule().loadMoreComplete();
                MemberSearchBean memberSearchBean = JSON.parseObject(responseData, MemberSearchBean.class);
                // 200 marks success; any other code toasts the server's message and keeps the rows
                // already loaded.
                if (200 == memberSearchBean.getRecode()) {
                    List<MemberSearchItemBean> itemBeans = memberSearchBean.getDataList();
                    if (pageNo == 1) {
                        // Page 1 adopts the response list itself, so later pages are appended into
                        // that list.
                        dataList = itemBeans;
                    } else {
                        dataList.addAll(itemBeans);
                    }
                    membersAdapter.setList(dataList);
                    // Load-more is ended once the requested page reaches totalPage; for example,
                    // page 3 of 3 stops further page requests.
                    if (pageNo >= memberSearchBean.getTotalPage()) {
                        membersAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), memberSearchBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both success and error codes. An empty list hides the header text and
                // shows a message that depends on whether the suffix is "cooperative".
                if (dataList.isEmpty()) {
                    tvMembers.setVisibility(View.GONE);
                    membersAdapter.setEmptyView(emptySearchView(R.mipmap.member_empty, "目前没有" + (("cooperative".equals(urlLastName)) ? getString(R.string.already_cooperate) : getString(R.string.wait_examine)) + "会员"));
                } else {
                    tvMembers.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(View reloadView) {
                refreshLayout.finishRefresh();
                // A network failure drops all loaded rows and shows the reload view in the list's
                // place.
                dataList.clear();
                membersAdapter.setEmptyView(reloadView);
                membersAdapter.setList(dataList);
            }

            @Override
            public void onReload() {
                // After a failure emptied the list, a reload starts it over from page 1.
                initNetworkMember(dataList.isEmpty() ? 1 : pageNo);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail and search screens share one request code, so an OK result from either
        // reloads from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE) {
            initNetworkMember(1);
        }
    }

    /**
     * Sets the page without loading; the next load-more request asks for this value plus one.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
