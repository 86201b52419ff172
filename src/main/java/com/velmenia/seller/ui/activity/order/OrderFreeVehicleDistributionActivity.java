/*
 * Collects shipping details for one delivery order and posts them to the delivery endpoint.
 * initView reads the TYPE, DELIVERY_CODE and CUSTOMER_CODE extras and shows only the sections that
 * match the logistics type. onClick either opens a picker for a vehicle or a logistics company, or
 * calls confirmDelivery. Picker results come back through onActivityResult, which stores them in
 * carBean or logisticsJsonBean and fills the form. confirmDelivery later builds the request body
 * from those beans and the typed text.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.CarDeliveryInfoBean;
import com.velmenia.seller.bean.delivery.DeliveryCarJsonBean;
import com.velmenia.seller.bean.delivery.DeliveryDoorJsonBean;
import com.velmenia.seller.bean.delivery.DeliveryLogisticsJsonBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;

public class OrderFreeVehicleDistributionActivity extends BaseActivity {
    //布局对象
    @BindView(R.id.empty)                                                   //加载无数据(失败)时的布局
    LinearLayout empty;
    @BindView(R.id.tv_title_content)                                        //标题文本
    TextView tvTitleContent;
    @BindView(R.id.ll_order_free_vehicle_distribution_top_show)             //顶部选择车物流布局
    View llOrderFreeVehicleDistributionTopShow;
    @BindView(R.id.tv_order_free_vehicle_distribution_tips)                 //提示语
    TextView tvOrderFreeVehicleDistributionTips;
    @BindView(R.id.tv_order_free_vehicle_distribution_select_car)           //选择车选择物流布局
    TextView tvOrderFreeVehicleDistributionSelectCar;
    @BindView(R.id.tv_order_free_vehicle_distribution_top_door_show)        //车辆地址提示
    View tvOrderFreeVehicleDistributionTopDoorShow;
    @BindView(R.id.ll_order_free_vehicle_distribution_door_show)            //上门取货布局
    View llOrderFreeVehicleDistributionDoorShow;
    @BindView(R.id.tv_order_free_vehicle_distribution_door)                 //上门取货地址
    TextView tvOrderFreeVehicleDistributionDoor;
    @BindView(R.id.ll_order_free_vehicle_distribution_car_show)             //车车物流公布局
    View llOrderFreeVehicleDistributionCarShow;
    @BindView(R.id.et_order_free_vehicle_distribution_car_number)           //车牌
    EditText etOrderFreeVehicleDistributionCarNumber;
    @BindView(R.id.et_order_free_vehicle_distribution_driver_name)          //配送人员
    EditText etOrderFreeVehicleDistributionDriverName;
    @BindView(R.id.et_order_free_vehicle_distribution_driver_phone)         //手机号码
    EditText etOrderFreeVehicleDistributionDriverPhone;
    @BindView(R.id.ll_order_free_vehicle_distribution_courier_number_show)  //快递布局
    View llOrderFreeVehicleDistributionCourierNumberShow;
    @BindView(R.id.et_order_free_vehicle_distribution_courier_number)       //快递号
    EditText etOrderFreeVehicleDistributionCourierNumber;
    @BindView(R.id.et_order_free_vehicle_distribution_memo)                 //备注信息
    EditText etOrderFreeVehicleDistributionMemo;
    @BindView(R.id.tv_order_free_vehicle_distribution_confirm_delivery)     //确认发货
    TextView tvOrderFreeVehicleDistributionConfirmDelivery;

    /**
     * Logistics code from the TYPE extra, or null when the extra is absent; initView, onClick and
     * confirmDelivery all branch on it.
     */
    private String type;                                    //物流类型
    /**
     * Delivery order code, copied into the vehicle bean on submit and into logisticsJsonBean each
     * time the company picker opens.
     */
    private String deliveryCode;                            //提货单编号
    private String customerCode;                            //客户编号
    //数据对象
    private DeliveryLogisticsJsonBean logisticsJsonBean;    //物流公司对象
    /**
     * Last vehicle returned by the vehicle picker, sent back to that picker as its BEAN extra on
     * the next open.
     */
    private CarDeliveryInfoBean.Data carBean;               //车辆信息对象
    /**
     * Starts as an empty bean so the pickup branch of confirmDelivery always has an object, even
     * when no BEAN extra arrived.
     */
    private DeliveryDoorJsonBean doorJsonBean  = new DeliveryDoorJsonBean();

    @Override
    public void initView() {
        super.initView();
        tvOrderFreeVehicleDistributionConfirmDelivery.setSelected(true);

        Intent intent = getIntent();
        type = intent.getStringExtra("TYPE");
        deliveryCode = intent.getStringExtra("DELIVERY_CODE");
        customerCode = intent.getStringExtra("CUSTOMER_CODE");

        // Every optional section is hidden first, so each case below only turns on the ones it
        // needs.
        llOrderFreeVehicleDistributionTopShow.setVisibility(View.GONE);
        llOrderFreeVehicleDistributionCarShow.setVisibility(View.GONE);
        llOrderFreeVehicleDistributionCourierNumberShow.setVisibility(View.GONE);
        tvOrderFreeVehicleDistributionTopDoorShow.setVisibility(View.GONE);
        llOrderFreeVehicleDistributionDoorShow.setVisibility(View.GONE);

        // With a null TYPE all optional sections stay hidden and the title text is left as the
        // layout set it.
        if (type != null) {
            int stringResId;
            // Unknown codes fall to default, which shares the express layout with "20"; for
            // example "30" gets the express title, the company picker row and the tracking number
            // field.
            switch (type) {
                case "20":  //快递物流
                default:                        //其他类型默认也是快递物流
                    stringResId = R.string.express_logistics;
                    llOrderFreeVehicleDistributionTopShow.setVisibility(View.VISIBLE);              //显示提示和悬着框
                    llOrderFreeVehicleDistributionCourierNumberShow.setVisibility(View.VISIBLE);    //显示快递布局
                    tvOrderFreeVehicleDistributionTips.setText("物流公司");
                    tvOrderFreeVehicleDistributionSelectCar.setHint("选择物流公司");
                    break;
                case "10":  //免车配送
                    stringResId = R.string.free_vehicle_distribution;
                    tvOrderFreeVehicleDistributionTips.setText("快速选择配送");
                    tvOrderFreeVehicleDistributionSelectCar.setHint("选择配送车辆");
                    llOrderFreeVehicleDistributionTopShow.setVisibility(View.VISIBLE);
                    llOrderFreeVehicleDistributionCarShow.setVisibility(View.VISIBLE);
                    break;
                // Rental "14" and other "16" show the vehicle form without the picker row, so the
                // car number, driver and phone are typed by hand.
                case "14":          //租车配送
                    stringResId = R.string.car_rental_distribution;
                    llOrderFreeVehicleDistributionCarShow.setVisibility(View.VISIBLE);              //车车物流公布局
                    break;
                case "16":          //其他
                    stringResId = R.string.other_vehicle_distribution;
                    llOrderFreeVehicleDistributionCarShow.setVisibility(View.VISIBLE);              //车车物流公布局
                    break;
                case "40":  //上门取货
                    stringResId = R.string.immediately_ship;
                    tvOrderFreeVehicleDistributionTopDoorShow.setVisibility(View.VISIBLE);          //提示
                    llOrderFreeVehicleDistributionDoorShow.setVisibility(View.VISIBLE);             //上门取货布局

                    // The pickup details arrive as JSON in the BEAN extra; when it is empty, the
                    // address line stays blank and doorJsonBean keeps its empty default.
                    String jsonStr = getIntent().getStringExtra("BEAN");
                    if (!Tools.isEmpty(jsonStr)) {
                        doorJsonBean = JSON.parseObject(jsonStr, DeliveryDoorJsonBean.class);
                        // Shows short name, consignor name, phone, supported time and address,
                        // joined by full-width commas.
                        tvOrderFreeVehicleDistributionDoor                                          //将地址拼接后显示
                                .setText(doorJsonBean.getShortName() + "，" + doorJsonBean.getConsignorName() + "，" +
                                        doorJsonBean.getConsignorPhone() + "，" + doorJsonBean.getSupportedTime() + "，" +
                                        doorJsonBean.getConsignorAddress());
                    }
                    break;
            }
            // Every case, default included, assigns stringResId, so the title is always set once
            // TYPE is non-null.
            tvTitleContent.setText(stringResId);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(new View[]{tvOrderFreeVehicleDistributionSelectCar, tvOrderFreeVehicleDistributionConfirmDelivery});
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_free_vehicle_distribution;
    }

    //确认发货请求，包括免车配送和快递物流
    private void confirmDelivery() {
        // Builds the body for the current type. When required fields are empty, it shows a toast,
        // enables the confirm button again and stops. Otherwise it posts the body and closes with
        // RESULT_OK when the server answers 200.
        String requestContent;
        // Without a TYPE extra this takes the vehicle branch, whose empty fields are refused.
        switch (String.valueOf(type)) {
            // Door pickup sends the bean from initView plus the memo, with no required-field
            // check.
            case "40":
                doorJsonBean.setMemo(etOrderFreeVehicleDistributionMemo         //获取备注添加进对象
                        .getText().toString());
                requestContent = doorJsonBean.toString();
                break;
            default:
                // Inside default only "20" takes the express path; "10", "14", "16" and any other
                // code, including null, use the vehicle form.
                if ("20".equals(type)) {        //快递物流
                    // Express needs a chosen company, meaning a non-null logisticsJsonBean with a
                    // non-empty company name, plus a typed tracking number.
                    if (logisticsJsonBean == null ||
                            Tools.isEmpty(etOrderFreeVehicleDistributionCourierNumber.getText().toString()) ||
                            Tools.isEmpty(logisticsJsonBean.getLogisticsCompany())) {
                        tvOrderFreeVehicleDistributionConfirmDelivery.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请填写快递信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    logisticsJsonBean.setMemo(etOrderFreeVehicleDistributionMemo         //获取备注添加进对象
                            .getText().toString());
                    logisticsJsonBean.setLogisticsCode(etOrderFreeVehicleDistributionCourierNumber         //快递号
                            .getText().toString());
                    requestContent = logisticsJsonBean.toString();
                    break;
                } else {                        //剩余物流类型
                    // Values come from the EditTexts, not from carBean, so any edit made after
                    // picking a vehicle is what gets sent.
                    String carNumber = etOrderFreeVehicleDistributionCarNumber.getText().toString();
                    String driverName = etOrderFreeVehicleDistributionDriverName.getText().toString();
                    String driverPhone = etOrderFreeVehicleDistributionDriverPhone.getText().toString();
                    if (Tools.isEmpty(carNumber) || Tools.isEmpty(driverName) || Tools.isEmpty(driverPhone)) {
                        tvOrderFreeVehicleDistributionConfirmDelivery.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请先填写好配送车辆、配送人员、手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DeliveryCarJsonBean bean = new DeliveryCarJsonBean();
                    bean.setDeliveryOrderCode(deliveryCode);                    //提货单code
                    bean.setCarNumber(carNumber);                               //车牌号码
                    bean.setDriverName(driverName);                             //司机姓名
                    bean.setDriverPhone(driverPhone);                           //司机电话
                    // The raw type code is sent, so the server receives the same code that chose
                    // the layout.
                    bean.setLogisticsType(type);                                //物流类型
                    bean.setMemo(etOrderFreeVehicleDistributionMemo             //获取备注添加进对象
                            .getText().toString());
                    requestContent = bean.toString();
                    break;
                }
        }
        // The loading indicator is shown before the post, and onSuccess hides it.
        showLoading();
        OkGoUtil.getInstance().post(this, Constant.URL_DELIVERY, requestContent, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                empty.setVisibility(View.GONE);
                // Any recode other than 200 keeps the screen open, enables the confirm button
                // again and shows the server's msg.
                BaseBean bean = JSON.parseObject(data, BaseBean.class);
                if (200 == bean.getRecode()) {                              //请求成功
                    // Returns RESULT_OK to the screen that started this one for a result, then
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    tvOrderFreeVehicleDistributionConfirmDelivery.setEnabled(true);
                    Toast.makeText(context.getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request shows the empty layout through emptyView with the given error view
            // and enables the confirm button again.
            @Override
            public void onError(View view) {
                tvOrderFreeVehicleDistributionConfirmDelivery.setEnabled(true);
                emptyView(empty, view);
            }

            // Retrying from the error layout runs the whole confirmDelivery again, so the fields
            // are read and validated afresh.
            @Override
            public void onReload() {
                confirmDelivery();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Disabling on every tap blocks double submission and double launching of pickers. The
        // button is enabled again on validation failure, a refused or failed send, or in
        // onActivityResult.
        v.setEnabled(false);
        // The back view is also disabled by the line above, but finish() closes the screen anyway.
        int id = v.getId();
        switch (id) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_order_free_vehicle_distribution_confirm_delivery:
                confirmDelivery();
                break;
            case R.id.tv_order_free_vehicle_distribution_select_car:                    //选择车辆/物流公司
                // Only "10" opens the vehicle picker; every other type opens the company picker,
                // including types whose picker row is hidden.
                if ("10".equals(type)) {            //免车配送，跳转至车辆信息页
                    Intent intent = new Intent(v.getContext(), OrderCarDeliveryInfoActivity.class);
                    if (carBean != null) {
                        intent.putExtra("BEAN", carBean.toString());
                    }
                    startActivityForResult(intent, IntentCodes.ORDER_FREE_VEHICLE_DISTRIBUTION_CAR_REQUEST_CODE);
                } else {                            //物流公司
                    Intent intent = new Intent(v.getContext(), OrderLogisticsCompanyActivity.class);
                    // The bean is created on the first open and then reused, so the picker gets
                    // any previous choice plus the delivery code.
                    if (logisticsJsonBean == null) {                                        //无物流公司需要创建对象
                        logisticsJsonBean = new DeliveryLogisticsJsonBean();
                    }
                    logisticsJsonBean.setDeliveryOrderCode(deliveryCode);                   //添加提货单编号
                    intent.putExtra("BEAN", logisticsJsonBean.toString());
                    startActivityForResult(intent, IntentCodes.ORDER_FREE_VEHICLE_DISTRIBUTION_LOGISTICS_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both views are enabled again for any result, including a cancel, because onClick
        // disabled whichever one was tapped.
        tvOrderFreeVehicleDistributionSelectCar.setEnabled(true);
        tvOrderFreeVehicleDistributionConfirmDelivery.setEnabled(true);

        // Only RESULT_OK updates the form; a cancel leaves earlier choices in place.
        if (resultCode == RESULT_OK) {                          //使用RESULT_OK区分是否保存返回
            switch (requestCode) {
                case IntentCodes.ORDER_FREE_VEHICLE_DISTRIBUTION_CAR_REQUEST_CODE:       //车辆信息
                    if (data != null) {
                        String jsonStr = data.getStringExtra("BEAN");
                        if (!Tools.isEmpty(jsonStr)) {
                            // The three vehicle fields are filled from the picked vehicle, with
                            // the phone taken from getTelephone.
                            carBean = JSON.parseObject(jsonStr, CarDeliveryInfoBean.Data.class);
                            etOrderFreeVehicleDistributionCarNumber.setText(carBean.getCarNumber());
                            etOrderFreeVehicleDistributionDriverName.setText(carBean.getDriverName());
                            etOrderFreeVehicleDistributionDriverPhone.setText(carBean.getTelephone());
                        }
                    }
                    break;
                case IntentCodes.ORDER_FREE_VEHICLE_DISTRIBUTION_LOGISTICS_REQUEST_CODE:       //物流公司
                    if (data != null) {
                        String jsonStr = data.getStringExtra("BEAN");
                        if (!Tools.isEmpty(jsonStr)) {
                            logisticsJsonBean = JSON.parseObject(jsonStr, DeliveryLogisticsJsonBean.class);
                        }
                        // The CONTENT extra becomes the picker row's text even when BEAN was
                        // empty; in that case logisticsJsonBean keeps its earlier value.
                        tvOrderFreeVehicleDistributionSelectCar.setText(data.getStringExtra("CONTENT"));
                    }
                    break;
            }
        }
    }
}
