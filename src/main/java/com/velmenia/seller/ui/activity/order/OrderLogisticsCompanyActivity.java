/*
 * Lists logistics companies in groups with a fast-scroll index bar and returns the chosen one to
 * the caller. Shipping data arrives as JSON in the "BEAN" extra; when it is absent, a new bean is
 * used. On selection the company is stored in the bean, and the bean's string form and the display
 * name go back with RESULT_OK. The company data is fetched on start: the entries of the "kuaiDi"
 * object become the list, a "hot" entry is moved to the front, and their keys feed the section
 * headers drawn by SectionDecoration.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.delivery.DeliveryLogisticsJsonBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.OrderLogisticsCompanyAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.item.SectionDecoration;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 物流公司
 */
public class OrderLogisticsCompanyActivity extends BaseActivity {

    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;

    /**
     * Recycler with an alphabet index bar; its text size and margin are set in initView.
     */
    @BindView(R.id.rv_order_logistics_company)
    IndexFastScrollRecyclerView rvOrderLogisticsCompany;
    @BindView(R.id.ll_order_logistics_company)
    LinearLayout llOrderLogisticsCompany;

    /**
     * 适配器
     */
    private OrderLogisticsCompanyAdapter adapter;

    /**
     * 发货物流信息
     */
    private DeliveryLogisticsJsonBean bean;

    /**
     * Entries of the "kuaiDi" object. The key is the group name and the value goes to the adapter
     * unchanged. The field is replaced on success, so the adapter gets the new list through
     * setList.
     */
    private List<Map.Entry<String, Object>> list = new ArrayList<>();

    /**
     * 分组标题
     */
    private List<String> itemTopList;

    @Override
    public void initView() {
        super.initView();
        tvTitleContent.setText("物流公司");

        // The adapter starts with the empty list field; later data reaches it only through
        // setList.
        adapter = new OrderLogisticsCompanyAdapter(list);
        // Attached before the request, so its loading, empty and error views show in the list.
        initBaseQuickAdapter(rvOrderLogisticsCompany, adapter, null);

        // When "BEAN" is absent or empty, a new bean is created, so the select listener can always
        // set the company.
        String data = getIntent().getStringExtra("BEAN");
        if (!Tools.isEmpty(data)) {
            bean = JSON.parseObject(data, DeliveryLogisticsJsonBean.class);
        } else {
            bean = new DeliveryLogisticsJsonBean();
        }

        rvOrderLogisticsCompany.setIndexTextSize(14);
        rvOrderLogisticsCompany.setIndexbarMargin(30);

        initNetworkLogisticsCompany();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Receives the company value and display name from the adapter; the bean is sent back
        // through toString, so the caller reads it in that form.
        adapter.setOnLogisticsCompanyListener((logisticsCompany, name) -> {
            bean.setLogisticsCompany(logisticsCompany);
            Intent intent = new Intent();
            intent.putExtra("BEAN", bean.toString());
            intent.putExtra("CONTENT", name);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * 请求物流公司信息(接口)
     */
    private void initNetworkLogisticsCompany() {
        // Clears old entries before a reload runs.
        list.clear();

        // The loading view stays as the list's empty view until a reply changes it.
        adapter.setEmptyView(emptyLoadingView());
        OkGoUtil.getInstance().get(this, Constant.URL_GET_ALL_LOGISTICS_COMPANY, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // Only recode 200 fills the list; any other code shows a generic no-data toast.
                if (200 == jsonObject.getInteger("recode")) {
                    // Copies the entry set into a list so the entries can be reordered; the order
                    // otherwise follows fastjson's map iteration.
                    list = new ArrayList<>(jsonObject.getJSONObject("kuaiDi").entrySet());
                    // 把 "hot" 分组移到最前面
                    Map.Entry<String, Object> entry = null;
                    // Uses iterator removal so the match can be dropped while walking. Example:
                    // keys [A, B, hot] become [A, B], and then [hot, A, B] after the insert below.
                    for (Iterator<Map.Entry<String, Object>> iterator = list.iterator(); iterator.hasNext();) {
                        Map.Entry<String, Object> e = iterator.next();
                        if ("hot".equalsIgnoreCase(e.getKey())) {
                            iterator.remove();
                            entry = e;
                        }
                    }
                    if (entry != null) {
                        list.add(0, entry);
                    }

                    // An empty company object shows the no-result view instead of section headers.
                    if (list.isEmpty()) {
                        adapter.setEmptyView(emptySearchView());
                    } else {
                        // Must run before the decoration is built, because the decoration reads
                        // itemTopList by position.
                        setPullAction();
                        rvOrderLogisticsCompany.addItemDecoration(new SectionDecoration(itemTopList, context, new SectionDecoration.DecorationCallback() {
                            @Override
                            public String getGroupId(int position) {
                                // 获取群组的Id
                                String groupId = itemTopList.get(position);
                                if (!Tools.isEmpty(groupId)) {
                                    // The "hot" group is labelled "#"; after reordering, position
                                    // 0 returns "#" when a hot entry exists.
                                    return "hot".equalsIgnoreCase(groupId) ? "#" : groupId;
                                }
                                // A blank key gets the fallback group id "-1".
                                return "-1";
                            }

                            @Override
                            public String getGroupFirstLine(int position) {
                                // 获取群组的名称的第一行
                                String groupFirstLine = itemTopList.get(position);
                                if (!Tools.isEmpty(groupFirstLine)) {
                                    return "hot".equalsIgnoreCase(groupFirstLine) ? "#" : groupFirstLine;
                                }
                                return "";
                            }
                        }));
                        adapter.setList(list);
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), R.string.no_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View view) {
                // Clears the data so the adapter shows the error view as its empty view.
                list.clear();

                adapter.setEmptyView(view);
                adapter.setList(list);
            }

            @Override
            public void onReload() {
                //重新加载
                initNetworkLogisticsCompany();
            }
        });
    }

    /**
     * 生成分组标题列表
     */
    private void setPullAction() {
        // Builds one title per entry in the same order as list, so itemTopList.get(position) gives
        // the key of the entry at that position.
        itemTopList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : list) {
            itemTopList.add(entry.getKey());
        }

        Log.d(TAG, "setPullAction: " + itemTopList.toString());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_logistics_company;
    }

}
