package com.velmenia.seller.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.FreightConfigsBean;
import com.velmenia.seller.bean.delivery.DeliveryDetailBean;
import com.velmenia.seller.bean.order.GroupBookBean;
import com.velmenia.seller.bean.order.OrderDetailBean;
import com.velmenia.seller.bean.order.OrderDetailModularItemBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.TimeUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.dialog.OrderLogisticsExplainDialog;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Order detail screen: countdown timers, delivery and group-book status display,
 * and the bottom action buttons.
 */
public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.tv_order_detail_bottom_close)
    TextView tvOrderDetailBottomClose;
    @BindView(R.id.tv_order_detail_bottom_immediately_quoted_price)
    TextView tvOrderDetailBottomImmediatelyQuotedPrice;
    @BindView(R.id.tv_order_detail_bottom_again_access)
    TextView tvOrderDetailBottomAgainAccess;
    @BindView(R.id.tv_order_detail_bottom_refuse_close)
    TextView tvOrderDetailBottomRefuseClose;
    @BindView(R.id.tv_order_detail_bottom_delivery_stop)
    TextView tvOrderDetailBottomDeliveryStop;
    @BindView(R.id.tv_order_detail_bottom_generate_ship_order)
    TextView tvOrderDetailBottomGenerateShipOrder;
    @BindView(R.id.tv_order_detail_bottom_delivery_delete)
    TextView tvOrderDetailBottomDeliveryDelete;
    @BindView(R.id.tv_order_detail_bottom_immediately_ship)
    TextView tvOrderDetailBottomImmediatelyShip;


    /**
     * Delivery
     */
    /**
     * 订单时间(下单时间、预约提货、确认收货、关闭时间)
     */
    private final List<OrderDetailModularItemBean> timeList = new ArrayList<>();

    //Pre-sale order
    private TextView tvOrderDetailSellerMemo,//卖家留言
            tvOrderDetailCustomerName,//买家姓名及昵称
            tvOrderDetailMemo,//买家留言
            tvOrderDetailSellerMemoEdit,//编辑按钮是否可见

            tvOrderDetailConsignorOrConsigneeNameLeft,//收货人姓名-或者发货人姓名
            tvOrderDetailConsignorOrConsigneeNameRight,//收货人姓名及手机号-或者发货人姓名及手机号
            tvOrderDetailConsigneeAddressOrCarNumberLeft,//收货地址-或者车牌号
            tvOrderDetailConsigneeAddressOrCarNumberRight;//收货地址-或者车牌号
    private LinearLayout llOrderDetailTimeModular;


    //Group buying order
    private GroupBookBean groupBookBean;
    private TextView payFinal;//支付尾款金额
    private BigDecimal payB = BigDecimal.ZERO;//支付订金
    private LinearLayout llOrderDetailGroupBookModular;

    private TextView tvOrderDetailSellerMemoTime,//卖家留言最新修改时间
            tvOrderDetailStateTime;//状态倒计时

    private View llOrderDetailSupportedTimeShow,//提货时间展示
            llOrderDetailWarehouseShow;//仓库名称

    private TextView tvOrderDetailExpectedDeliveryTime,//预约提货时间
            tvOrderDetailShortName,//仓库简称
            tvOrderDetailConsignorNameConsignorPhone,//发货人姓名及手机号
            tvOrderDetailConsignorAddress;//发货人地址

    private CountDownTimer countDownTimer; //状态倒计时


    private OrderLogisticsExplainDialog orderLogisticsExplainDialog;


    @SuppressLint("SetTextI18n")
    private void initDeliveryShipMessage(DeliveryDetailBean.Data response) {
        initHideMessage();

        String customerMemoName = response.getCustomerMemoName();//买家昵称

        // The nickname is added in brackets only when it is non-empty. An empty name shows "-".
        tvOrderDetailCustomerName.setText(isEmpty(response.getCustomerName()) + (Tools.isEmpty(customerMemoName) ? "" : "(" + customerMemoName + ")"));//买家名称 + 昵称


        //提货方式（10.快递，20.达达配送，30.商家配送，40.上门自提，50.顺丰配送）
        //付款物流方式（20.商家免费配送(达达),30.包邮,40.到付,50.商家自配,60.顺丰寄付）
        if ("40".equals(response.getLogisticsType()) || "40".equals(response.getPayLogisticsType())) {
            tvOrderDetailConsignorOrConsigneeNameLeft.setText(R.string.consignor_message);//发货人信息
            tvOrderDetailConsigneeAddressOrCarNumberLeft.setText(R.string.car_number);//车牌号
            tvOrderDetailConsigneeAddressOrCarNumberRight.setText(isEmpty(response.getCarNumber()));//车牌号
            llOrderDetailSupportedTimeShow.setVisibility(View.VISIBLE);//提货时间展示
            tvOrderDetailExpectedDeliveryTime.setText(isEmpty(response.getExpectedDeliveryTime()));//（预约）提货时间
            llOrderDetailWarehouseShow.setVisibility(View.VISIBLE);//仓库名称
            String warehouseSupportedTime = response.getSupportedTime();
            tvOrderDetailShortName.setText(response.getShortName() + (Tools.isEmpty(warehouseSupportedTime) ? "" : "(" + warehouseSupportedTime + ")"));//仓库简称（仓库提货时间）
            tvOrderDetailConsignorNameConsignorPhone.setText(response.getConsignorName() + "，" + response.getConsignorPhone());//发货人（姓名，电话）
            tvOrderDetailConsignorAddress.setText(response.getConsignorAddress());//发货人（地址）

        } else {
            tvOrderDetailConsignorOrConsigneeNameLeft.setText(R.string.consignee_message);//收货人信息
            tvOrderDetailConsigneeAddressOrCarNumberLeft.setText(R.string.delivery_address);//配送地址
            tvOrderDetailConsigneeAddressOrCarNumberRight.setText(response.getConsigneeAddress());//配送地址
            llOrderDetailSupportedTimeShow.setVisibility(View.GONE);//提货时间展示
            llOrderDetailWarehouseShow.setVisibility(View.GONE);//仓库名称
        }
        // This runs in both branches, so the right-hand name line always holds the consignee's
        // name and phone.
        tvOrderDetailConsignorOrConsigneeNameRight.setText(response.getConsigneeName() + "，" + response.getConsigneePhone());//收货人（姓名，电话）
        tvOrderDetailMemo.setText(isEmpty(response.getOrderMemo()));//买家留言

        /*
         * 15.待发货，20.已拒绝，30.待提货，40.已收货，50.已关闭
         */
        tvOrderDetailSellerMemoTime.setVisibility(View.GONE);//卖家留言最新修改时间
        tvOrderDetailSellerMemoEdit.setVisibility(View.GONE);//编辑按钮


        tvOrderDetailSellerMemo.setVisibility(View.VISIBLE);//卖家留言是否可见
        tvOrderDetailSellerMemo.setText(isEmpty(response.getSellerMemo()));//卖家留言

        String deliveryStatus = response.getDeliveryStatus();
        // A rejected delivery (20) adds no time rows, but the layout below is still built from
        // timeList.
        if (!"20".equals(deliveryStatus)) {
            if ("40".equals(response.getLogisticsType()) || "40".equals(response.getPayLogisticsType())) {
                // Rows are appended to the field list and never cleared here. Pickup orders label
                // the times as stock-up and pickup instead of ship and receive. The second row is
                // added only once the status is 40.
                timeList.add(new OrderDetailModularItemBean("备货时间", response.getDeliveryTime()));//(自提)备货时间 或者 发货时间
                if ("40".equals(response.getDeliveryStatus())) {
                    timeList.add(new OrderDetailModularItemBean("提货时间", response.getReceiveTime()));//预约提货时间 或者 收货时间
                }
            } else {
                timeList.add(new OrderDetailModularItemBean("发货时间", response.getDeliveryTime()));//发货时间
                if ("40".equals(response.getDeliveryStatus())) {
                    timeList.add(new OrderDetailModularItemBean("收货时间", response.getReceiveTime()));//预约提货时间 或者 收货时间
                }
            }

            //申请关闭时间
            String applyCloseTime = response.getApplyCloseTime();
            int closeStatus = response.getCloseStatus();//关闭状态（0.默认，10.已申请，20.已拒绝）
            // The close-request row needs both a non-zero close status and a time. Status 10 is
            // tagged 已申请, and any other non-zero value is tagged 已拒绝.
            if (closeStatus != 0 && !Tools.isEmpty(applyCloseTime)) {
                OrderDetailModularItemBean orderDetailModularItemBean = new OrderDetailModularItemBean("申请关闭", applyCloseTime);//申请关闭
                orderDetailModularItemBean.setTips(10 == closeStatus ? "已申请" : "已拒绝");//已申请、已拒绝
                timeList.add(orderDetailModularItemBean);
            }

            if ("50".equals(deliveryStatus)) {
                timeList.add(new OrderDetailModularItemBean("关闭时间", response.getCloseTime()));//关闭时间
            }

        }

        initModularLayout(timeList, llOrderDetailTimeModular);
    }


    /**
     * 预定订单进度展示
     */
    @SuppressLint("ResourceType")
    private void initGroupBook(OrderDetailBean.Data response) {
        llOrderDetailGroupBookModular.setVisibility(View.VISIBLE);

        //支付环节布局
        View view_group_book_pay_line = findViewById(R.id.ll_item_order_detail_group_book_line_1);//支付环节下一个环节的线条  || 前一节点的线条下半截
        TextView tv_group_book_pay_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_1);//支付环节名称
        TextView tv_group_book_pay_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_1);//支付环节发生时间
        TextView tv_group_book_pay_deposit = findViewById(R.id.tv_item_order_detail_group_book_pay_deposit);//支付订金
        /**
         * 备货环节
         */
        View view_group_book_stock_circular = findViewById(R.id.view_item_order_detail_group_book_circular_2);//备货环节图标
        View ll_group_book_stock_line_top = findViewById(R.id.ll_item_order_detail_group_book_line_top_2);//备货环节线条上半截
        View ll_group_book_stock_line_bottom = findViewById(R.id.ll_item_order_detail_group_book_line_bottom_2);//备货环节线条下半截
        TextView tv_group_book_stock_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_2);//备货环节名称
        TextView tv_group_book_stock_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_2);//备货环节发生时间
        /**
         * 待支付尾款环节
         */
        View view_group_book_wait_pay_final_circular = findViewById(R.id.view_item_order_detail_group_book_circular_3);//尾款支付环节图标
        View ll_group_book_wait_pay_final_line_top = findViewById(R.id.ll_item_order_detail_group_book_line_top_3);//尾款支付环节线条上半截
        View ll_group_book_wait_pay_final_line_bottom = findViewById(R.id.ll_item_order_detail_group_book_line_bottom_3);//尾款支付环节线条下半截
        TextView tv_group_book_wait_pay_final_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_3);//待支付尾款环节名称
        TextView tv_group_book_wait_pay_final_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_3);//待支付尾款环节发生时间
        payFinal = findViewById(R.id.tv_item_order_detail_group_book_pay_final);//尾款支付金额
        /**
         * 发货环节
         */
        View view_group_book_delivery_circular = findViewById(R.id.view_item_order_detail_group_book_circular_4);//发货环节图标
        View ll_group_book_delivery_line_top = findViewById(R.id.ll_item_order_detail_group_book_line_top_4);//发货环节线条上半截
        View ll_group_book_delivery_line_bottom = findViewById(R.id.ll_item_order_detail_group_book_line_bottom_4);//发货环节线条下半截
        TextView tv_group_book_delivery_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_4);//发货环节名称
        TextView tv_group_book_delivery_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_4);//发货环节发生时间
        /**
         * 收货环节
         */
        View view_group_book_receive_circular = findViewById(R.id.view_item_order_detail_group_book_circular_5);//收货环节图标
        View view_group_book_receive_line = findViewById(R.id.ll_item_order_detail_group_book_line_5);//收货环节线条
        TextView tv_group_book_receive_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_5);//收货环节名称（仅显示名称，不显示时间）


        //先统一设为灰色（未到达的环节）
        setBackgroundResource(R.drawable.bg_corner_gray_shape_25dp, view_group_book_stock_circular, view_group_book_wait_pay_final_circular, view_group_book_delivery_circular, view_group_book_receive_circular);
        setBackgroundResource(R.color.gray_f1, view_group_book_pay_line, ll_group_book_stock_line_top, ll_group_book_stock_line_bottom, ll_group_book_wait_pay_final_line_top, ll_group_book_wait_pay_final_line_bottom, ll_group_book_delivery_line_top, ll_group_book_delivery_line_bottom, view_group_book_receive_line);
        setTextColor(R.color.black_99, tv_group_book_pay_stage_name, tv_group_book_stock_stage_name, tv_group_book_wait_pay_final_stage_name, tv_group_book_delivery_stage_name, tv_group_book_receive_stage_name,
                tv_group_book_pay_stage_time, tv_group_book_stock_stage_time, tv_group_book_wait_pay_final_stage_time, tv_group_book_delivery_stage_time, tv_group_book_pay_deposit, payFinal);

        if (groupBookBean != null) {

            long systemTime = this.groupBookBean.getSystemTimeStamp();//系统时间
            GroupBookBean.GroupBookCycleBean groupCycleBean = groupBookBean.getGroupBookCycle();//订单预定周期

            String payDepositTime = "";//支付订金时间
            String payFinalTime = "";//支付尾款时间
            String payFinalTimeStamp = "";//支付尾款时间戳
            for (GroupBookBean.GroupBookPayBean bean : groupBookBean.getGroupBookPays()) {//订单支付记录
                Log.d(TAG, "initGroupBook: " + bean.toString());
                String payMethod = bean.getPayMethod();//支付方式
                String paymentStatus = bean.getPaymentStatus();//支付状态
                if ("10".equals(payMethod)) {//10.订金，20.尾款
                    // The deposit amount is kept in a field so the final amount can be worked out
                    // below when there is no final-payment record.
                    payB = bean.getAmount();//支付金额
                    // The amount is rounded to two places with HALF_UP, so 12.345 shows as 12.35.
                    tv_group_book_pay_deposit.setText("支付订金：￥" + payB.setScale(2, RoundingMode.HALF_UP));//设置支付订金
                    if ("20".equals(paymentStatus)) {//支付状态（10.待支付，20.已完成）
                        payDepositTime = bean.getPayTime();
                    }
                } else if ("20".equals(payMethod)) {
                    payFinal.setText("支付尾款：￥" + bean.getAmount().setScale(2, RoundingMode.HALF_UP));//设置尾款支付金额
                    if ("20".equals(paymentStatus)) {
                        payFinalTime = bean.getPayTime();
                        // Once the final payment is completed, 1000 is added to its pay time stamp
                        // and the result is formatted. That value replaces the cycle's delivery
                        // start in the delivery stage text.
                        payFinalTimeStamp = TimeUtil.longToMinute(bean.getPayTimeStamp() + 1000, "yyyy-MM-dd HH:mm:ss");//转化
                    }
                }
            }

            if (groupCycleBean != null) {
                // Until the deposit is paid, the stage shows the cycle's deposit window. After
                // payment it shows the actual pay time. The final-payment stage below works the
                // same way.
                tv_group_book_pay_stage_time.setText(Tools.isEmpty(payDepositTime) ? (groupCycleBean.getStartTime() + "至" + groupCycleBean.getEndTime()) : payDepositTime);//支付订金时间
                tv_group_book_stock_stage_time.setText(groupCycleBean.getStockStartTime() + "至" + groupCycleBean.getStockEndTime());//备货周期
                tv_group_book_wait_pay_final_stage_time.setText(Tools.isEmpty(payFinalTime) ? (groupCycleBean.getFinalPayStartTime() + "至" + groupCycleBean.getFinalPayEndTime()) : payFinalTime);//支付尾款时间
                tv_group_book_delivery_stage_time.setText((Tools.isEmpty(payFinalTimeStamp) ? groupCycleBean.getDeliveryStartTime() : payFinalTimeStamp) + "至" + groupCycleBean.getDeliveryEndTime());//发货周期

                //系统时间晚于支付订金结束时间（完了代表已经支付订金了）
                if (systemTime > groupCycleBean.getEndTimeStamp()) {
                    view_group_book_pay_line.setBackgroundResource(R.color.orange);
                    ll_group_book_stock_line_top.setBackgroundResource(R.color.orange);
                    view_group_book_stock_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);

                    //系统时间晚于备货环节结束时间（完了代表备货环节完成了）
                    if (systemTime > groupCycleBean.getStockEndTimeStamp()) {
                        ll_group_book_stock_line_bottom.setBackgroundResource(R.color.orange);
                        ll_group_book_wait_pay_final_line_top.setBackgroundResource(R.color.orange);
                        view_group_book_wait_pay_final_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);

                        //判断尾款是否完成（完成后payFinalTime才会有值）
                        if (!Tools.isEmpty(payFinalTime)) {
                            ll_group_book_wait_pay_final_line_bottom.setBackgroundResource(R.color.orange);
                            ll_group_book_delivery_line_top.setBackgroundResource(R.color.orange);
                            view_group_book_delivery_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);

                            //判断是否收货（40:已收货（已完成））
                            if (40 == response.getOrderStatus()) {
                                view_group_book_receive_line.setBackgroundResource(R.color.orange);
                                view_group_book_receive_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);
                                setTextColor(R.color.orange, tv_group_book_receive_stage_name);
                            } else {
                                setTextColor(R.color.orange, tv_group_book_delivery_stage_name, tv_group_book_delivery_stage_time);
                            }

                        } else {
                            setTextColor(R.color.orange, tv_group_book_wait_pay_final_stage_name, tv_group_book_wait_pay_final_stage_time, payFinal);
                        }

                    } else {
                        setTextColor(R.color.orange, tv_group_book_stock_stage_name, tv_group_book_stock_stage_time);
                    }

                } else {
                    setTextColor(R.color.orange, tv_group_book_pay_stage_name, tv_group_book_pay_stage_time, tv_group_book_pay_deposit);
                }
            }
            // When no final-payment record set this text, the amount is the order total minus the
            // deposit. For example, 100.00 − 20.00 gives "支付尾款：￥80.00". payB stays ZERO when no
            // deposit record was seen, and the full total is then shown.
            if (Tools.isEmpty(payFinal.getText())) {//没有尾款支付记录
                //尾款金额 = 订单总金额 - 订金
                OrderPricesBean orderPrices = response.getOrderPrices();//订单金额
                payFinal.setText("支付尾款：￥" + orderPrices.getOrderTotalPrice().subtract(payB).setScale(2, RoundingMode.HALF_UP));
            }
        }
    }


    /**
     * This takes any background resource id, whether drawable or color, despite the parameter
     * name.
     */
    private void setBackgroundResource(int color, View... views) {
        for (View view : views) {
            view.setBackgroundResource(color);
        }
    }

    private void setTextColor(int color, TextView... textViews) {
        for (TextView textView : textViews) {
            // The color resource is resolved against this activity's theme through ContextCompat.
            textView.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, color));
        }
    }


    /**
     * 状态倒计时
     *
     * @param orderStatus         订单状态
     * @param countDownTimerStamp 倒计时时间戳
     */
    @SuppressWarnings("ConstantConditions")
    private void initOrderTimeStamp(String orderStatus, long countDownTimerStamp) {
        // A stamp of zero or less starts no timer, and the countdown text is left as it is.
        if (countDownTimerStamp > 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            String supplyInstructions;
            // Only statuses 14 and 16 get a trailing note about the order closing on timeout. Any
            // other status shows the bare countdown.
            switch (orderStatus) {
                case "14":
                    supplyInstructions = "<font color='#999999'>来订单报价，处理超时订单将自动关闭。</font>";
                    break;
                case "16":
                    supplyInstructions = "<font color='#999999'>来支付，处理超时订单将自动关闭。</font>";
                    break;
                default:
                    supplyInstructions = "";
            }
            countDownTimer = new CountDownTimer(countDownTimerStamp, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining time is read as an instant since the epoch in GMT+0, so the
                    // calendar fields are the duration split into parts. The zone is fixed so the
                    // device's own time zone cannot shift the hours. The day count is right only
                    // while less than 31 days remain, because DAY_OF_MONTH then moves into the
                    // next month.
                    calendar.setTimeInMillis(millisUntilFinished);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int min = calendar.get(Calendar.MINUTE);
                    int sec = calendar.get(Calendar.SECOND);
                    // DAY_OF_MONTH starts at 1 on the epoch day, so one is subtracted to get whole
                    // days. For example, 90,061,000 ms is day 2, 01:01:01, and shows as
                    // "1天01时01分01秒". Under one day the day part is left out, and hours, minutes
                    // and seconds are zero-padded to two digits.
                    String countDownTime = "<font color='#FF7300'>" + ((day - 1) > 0 ? ((day - 1) + "天") : "") + (hour < 10 ? "0" : "") + hour + "时" +
                            (min < 10 ? "0" : "") + min + "分" +
                            (sec < 10 ? "0" : "") + sec + "秒</font>";
                    Spanned spanned = Html.fromHtml("<font color='#999999'>买家还有</font>" + countDownTime +
                            supplyInstructions);
                    tvOrderDetailStateTime.setText(spanned);

                }

                @Override
                public void onFinish() {
                    // When the countdown ends, initNetworkTab runs 2 seconds later so the screen
                    // reloads the status that has now changed.
                    new Handler().postDelayed(OrderDetailActivity.this::initNetworkTab, 2000);
                }
            };
            countDownTimer.start();
        }
    }


    /**
     * 发货倒计时
     *
     * @param countDownTimerStamp 倒计时时间戳
     * @param logisticsType       物流方式
     */
    @SuppressLint("SetTextI18n")
    private void initDeliveryTimeStamp(long countDownTimerStamp, String logisticsType) {

        // The previous timer is cancelled first so that two timers never write to
        // tvOrderDetailStateTime at once. This also happens when the new stamp is zero or less and
        // no timer is started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //40.上门自提，50.顺丰配送
        boolean isPickup = "40".equals(logisticsType);

        if (countDownTimerStamp > 0) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));

            String buyerLefte = "<font color='#999999'>" + (isPickup ? "请及时提醒买家自提，" : "") + "买家还有</font>";

            String deliveryInstructions = "<font color='#999999'>来" + (isPickup ? "上门自提" : "确认收货") + "，处理超时发货单将自动确认收货。</font>";

            countDownTimer = new CountDownTimer(countDownTimerStamp, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    // This uses the same duration-as-instant reading as the order countdown:
                    // GMT+0, and DAY_OF_MONTH minus one gives whole days.
                    calendar.setTimeInMillis(millisUntilFinished);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    int min = calendar.get(Calendar.MINUTE);
                    int sec = calendar.get(Calendar.SECOND);

                    String countDownTime = "<font color='#FF7300'>" +
                            ((day - 1) > 0 ? ((day - 1) + "天") : "") +
                            (hour < 10 ? "0" : "") + hour + "时" +
                            (min < 10 ? "0" : "") + min + "分" +
                            (sec < 10 ? "0" : "") + sec + "秒</font>";

                    Spanned spanned = Html.fromHtml(buyerLefte +
                            countDownTime +
                            deliveryInstructions);
                    tvOrderDetailStateTime.setText(spanned);

                }

                @Override
                public void onFinish() {
                    new Handler().postDelayed(OrderDetailActivity.this::initNetworkTab, 2000);
                }
            };
            countDownTimer.start();
        } else {
            // With no time left to count, a fixed hint is shown instead of a countdown.
            tvOrderDetailStateTime.setText("请尽快安排发货；请耐心等待买家确认收货。");
        }
    }


    /**
     * 物流说明显示
     *
     * @param logisticsConfigs 物流信息列表
     */
    @SuppressLint("CheckResult")
    private void showLogisticsExplainDialog(List<FreightConfigsBean> logisticsConfigs, View button) {
        // The dialog is built once with the first configs list, and later calls show that same
        // instance. Each call replaces the dismiss listener, so only the most recent button is
        // re-enabled when the dialog closes.
        if (orderLogisticsExplainDialog == null) {
            orderLogisticsExplainDialog = new OrderLogisticsExplainDialog(OrderDetailActivity.this, logisticsConfigs);
        }
        orderLogisticsExplainDialog.setOnDismissListener((dialog) -> button.setEnabled(true));
        orderLogisticsExplainDialog.show();
    }


    /**
     * 判断返回内容是否为空，为空时返回 "-"
     *
     * @param s 判断值
     */
    private String isEmpty(String s) {
        // Null or empty values are shown as "-", so the field never appears blank.
        return Tools.isEmpty(s) ? "-" : s;
    }

    /**
     * 底部按钮隐藏
     */
    private void hideBottomButton() {
        // All eight bottom actions are hidden, so the caller can show only those that fit the
        // current status.
        tvOrderDetailBottomClose.setVisibility(View.GONE);
        tvOrderDetailBottomImmediatelyQuotedPrice.setVisibility(View.GONE);
        tvOrderDetailBottomAgainAccess.setVisibility(View.GONE);
        tvOrderDetailBottomRefuseClose.setVisibility(View.GONE);
        tvOrderDetailBottomDeliveryStop.setVisibility(View.GONE);
        tvOrderDetailBottomGenerateShipOrder.setVisibility(View.GONE);
        tvOrderDetailBottomDeliveryDelete.setVisibility(View.GONE);
        tvOrderDetailBottomImmediatelyShip.setVisibility(View.GONE);


    }
}
