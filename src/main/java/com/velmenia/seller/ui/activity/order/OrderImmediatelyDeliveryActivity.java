/*
 * Shows whether the seller can deliver this order itself and lets the seller choose a shipping
 * method. On start it reads the order, customer and district codes from the launching Intent and
 * requests the delivery area info. A loading view covers the page until the reply arrives, and an
 * error view with reload runs the request again. The four method buttons all open
 * OrderFreeVehicleDistributionActivity, each with its own type code. When that screen returns
 * RESULT_OK, this one passes RESULT_OK back to its own caller and closes, so a finished shipment
 * closes both screens.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.delivery.DeliveryAreaInfoBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.dialog.OrderDeliveryExplainDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 即时配送
 *
 */
public class OrderImmediatelyDeliveryActivity extends BaseActivity {

    /**
     * Title bar text, set once in initView.
     */
    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;

    /**
     * Placeholder container that holds the loading and error views; it is hidden as soon as any
     * successful response arrives.
     */
    @BindView(R.id.empty)
    LinearLayout empty;

    /**
     * Shows whether the address is within seller delivery: black text when supported, orange when
     * not.
     */
    @BindView(R.id.tv_order_immediately_delivery_support)
    TextView tvOrderImmediatelyDeliverySupport;
    /**
     * Info icon that is visible only in the unsupported state; tapping it opens the explanation
     * dialog.
     */
    @BindView(R.id.iv_order_immediately_delivery_support_tips)
    ImageView ivOrderImmediatelyDeliverySupportTips;
    /**
     * Delivery area line; it shows "-" when the server sends no area.
     */
    @BindView(R.id.tv_order_immediately_delivery_region)
    TextView tvOrderImmediatelyDeliveryRegion;
    /**
     * These four labels each start shipment entry with a different type code (see onClick).
     */
    @BindView(R.id.tv_order_immediately_delivery_free_vehicle_distribution)
    TextView tvOrderImmediatelyDeliveryFreeVehicleDistribution;
    @BindView(R.id.tv_order_immediately_delivery_car_rental_distribution)
    TextView tvOrderImmediatelyDeliveryCarRentalDistribution;
    @BindView(R.id.tv_order_immediately_delivery_express_logistics)
    TextView tvOrderImmediatelyDeliveryExpressLogistics;
    @BindView(R.id.tv_order_immediately_delivery_other)
    TextView tvOrderImmediatelyDeliveryOther;

    /**
     * 不满足卖家送货时的说明弹窗
     */
    private OrderDeliveryExplainDialog orderDeliveryExplainDialog;

    /**
     * Starts the area request right after the view is set up; after that it runs again only
     * through onReload.
     */
    @Override
    public void initView() {
        super.initView();
        tvTitleContent.setText(R.string.immediately_ship);

        initNetworkDeliveryAreaInfo();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Routes the tips icon and the four method buttons to onClick.
        setOnClickListener(ivOrderImmediatelyDeliverySupportTips, tvOrderImmediatelyDeliveryFreeVehicleDistribution,
                tvOrderImmediatelyDeliveryCarRentalDistribution, tvOrderImmediatelyDeliveryExpressLogistics,
                tvOrderImmediatelyDeliveryOther);
    }

    /**
     * 网络请求配送地区信息
     */
    private void initNetworkDeliveryAreaInfo() {
        // The loading view stays inside empty until onSuccess hides it or onError replaces it with
        // an error view.
        emptyLoadingView(empty);

        // A missing extra comes back as null and is put into the query map as null.
        String orderCode = getIntent().getStringExtra("ORDER_CODE");
        String customerCode = getIntent().getStringExtra("CUSTOMER_CODE");
        String districtCode = getIntent().getStringExtra("DISTRICT_CODE");

        // Capacity 3 matches the three query parameters; the CUSTOMER_CODE extra is sent under the
        // key "consumerCode".
        Map<String, String> map = new HashMap<>(3);
        map.put("orderCode", orderCode);
        map.put("consumerCode", customerCode);
        map.put("districtCode", districtCode);

        OkGoUtil.getInstance().get(this, Constant.URL_DELIVERY_AREA_INFO, map, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String response) {
                // The placeholder is hidden before the reply is parsed, so a non-200 reply still
                // shows the page, with only a toast.
                empty.setVisibility(View.GONE);
                DeliveryAreaInfoBean bean = JSON.parseObject(response, DeliveryAreaInfoBean.class);
                // Only recode 200 updates the views; any other code shows the server's msg as a
                // toast.
                if (200 == bean.getRecode()) {
                    DeliveryAreaInfoBean.Data data = bean.getDeliveryAreaInfoData();
                    // isSupport is compared as the string "1"; any other value, including null,
                    // shows the unsupported state.
                    if ("1".equals(data.getIsSupport())) {
                        tvOrderImmediatelyDeliverySupport.setText("满足卖家送货");
                        tvOrderImmediatelyDeliverySupport.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                        ivOrderImmediatelyDeliverySupportTips.setVisibility(View.GONE);
                    } else {
                        tvOrderImmediatelyDeliverySupport.setText("不满足卖家送货");
                        tvOrderImmediatelyDeliverySupport.setTextColor(ContextCompat.getColor(context, R.color.orange));
                        ivOrderImmediatelyDeliverySupportTips.setVisibility(View.VISIBLE);
                    }
                    String area = data.getArea();
                    // For example, an area of null or "" is shown with "-" after the label.
                    tvOrderImmediatelyDeliveryRegion.setText("配送区域：" + (Tools.isEmpty(area) ? "-" : area));
                } else {
                    Toast.makeText(context.getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View view) {
                // Shows the error view that OkGoUtil supplies inside the placeholder.
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                //重新加载
                initNetworkDeliveryAreaInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // The dialog is created on the first tap and reused on later taps.
            case R.id.iv_order_immediately_delivery_support_tips:
                //弹窗说明
                if (orderDeliveryExplainDialog == null) {
                    orderDeliveryExplainDialog = new OrderDeliveryExplainDialog(this,
                            "地址不在卖家送货范围，或该用户被限制卖家家送货功能");
                }
                orderDeliveryExplainDialog.show();
                break;
            case R.id.tv_order_immediately_delivery_free_vehicle_distribution:
                //自行配送
                deliveryStartActivityForResult(view, "10");
                break;
            case R.id.tv_order_immediately_delivery_car_rental_distribution:
                //租车配送
                deliveryStartActivityForResult(view, "14");
                break;
            case R.id.tv_order_immediately_delivery_express_logistics:
                //快递物流
                deliveryStartActivityForResult(view, "20");
                break;
            case R.id.tv_order_immediately_delivery_other:
                //其他方式
                deliveryStartActivityForResult(view, "16");
                break;
            default:
                break;
        }
    }

    /**
     * 跳转 -- 填写发货信息
     *
     * @param view : 控件view
     * @param type ：类型
     */
    private void deliveryStartActivityForResult(View view, String type) {
        // DELIVERY_CODE and CUSTOMER_CODE are forwarded from this screen's own Intent, so the
        // caller must supply them for the next screen to get them.
        Intent intent = new Intent();
        intent.setClass(view.getContext(), OrderFreeVehicleDistributionActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("DELIVERY_CODE", getIntent().getStringExtra("DELIVERY_CODE"));
        intent.putExtra("CUSTOMER_CODE", getIntent().getStringExtra("CUSTOMER_CODE"));
        startActivityForResult(intent, IntentCodes.ORDER_IMMEDIATELY_DELIVERY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code closes the screen; a cancelled result
        // leaves the user here to pick another method.
        if (IntentCodes.ORDER_IMMEDIATELY_DELIVERY_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_immediately_delivery;
    }

}
