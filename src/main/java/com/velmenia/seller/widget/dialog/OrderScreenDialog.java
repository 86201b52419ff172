/*
 * Builds a full-screen filter popup for order lists, using the rightDialogAnimation style. Each
 * filter group is a row of TextViews. A button's key_A tag, plus key_B for dates, holds the value
 * a tap writes into a working OrderScreenBean, and only the tapped button in its group stays
 * highlighted. setFragmentOrderIndex stores the starting state index and then builds the view, so
 * initState can read that index. The list type string decides which groups are shown, which labels
 * the state buttons carry, and whether the footer offers reset and confirm or a single delivery
 * button. Each group wires its listener and then performs a click on the button that matches the
 * bean's current value, so the bean and the highlight start in step.
 */
package com.velmenia.seller.widget.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;

import com.velmenia.seller.R;
import com.velmenia.seller.bean.order.OrderScreenBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.DateUtil;
import com.velmenia.seller.util.Tools;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Extends PopupWindow directly. Nothing here calls a show method, and the window has no content
 * view until init runs.
 */
public class OrderScreenDialog extends PopupWindow {

  /**
   * Index 0 to 5 of the selected state button. The -1 default matches no case in the switches, so
   * no state button is pre-clicked. For the store-order type, the delivery, refund and
   * stop-delivery rows then stay hidden until a state is tapped. handleStateClick rewrites the
   * index for that type, and the reset handler reads the latest value.
   */
  private int fragmentOrderIndex = -1;
  /**
   * Working copy that every button writes into. The reset handler replaces the instance. The click
   * handlers read this field when the tap happens, so they write into whichever instance is
   * current at that moment.
   */
  private OrderScreenBean orderScreenBean;
  /**
   * Null until setOnOrderScreenListener is called. Both confirm paths check for null and then do
   * nothing.
   */
  private OnOrderScreenListener onOrderScreenListener;

  /**
   * The popup works on a copy of the bean, so the caller's object only changes through confirm.
   */
  public OrderScreenDialog(OrderScreenBean bean) {
    super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    if (bean != null) {
      // Round-tripping through fastjson text builds a separate bean instance from the serialised
      // properties, instead of keeping the caller's reference.
      orderScreenBean = JSON.parseObject(JSON.toJSONString(bean), OrderScreenBean.class);
    } else {
      orderScreenBean = new OrderScreenBean();
    }
  }

  /**
   * Builds and installs the content view for one list type. The order matters: initState runs
   * first, and its pre-click may toggle rows. Then every optional row is hidden and reopened per
   * type and index, which overrides whatever that click did.
   */
  private void init(BaseActivity context, String type) {

    View view = View.inflate(context, R.layout.dialog_order_screen, null);
    View llDelivery = view.findViewById(R.id.ll_dialog_order_screen_delivery);
    View llLogisticsMode = view.findViewById(R.id.ll_dialog_order_screen_logistics_mode);
    View llPayMode = view.findViewById(R.id.ll_dialog_order_screen_pay_mode);
    View llAgentPayFlag = view.findViewById(R.id.ll_dialog_order_screen_agent_pay_flag);
    View llApplyStopDelivery = view.findViewById(R.id.ll_dialog_order_screen_apply_stop_delivery);
    View llRefund = view.findViewById(R.id.ll_dialog_order_screen_refund);
    View llPaymentSituation = view.findViewById(R.id.ll_dialog_order_payment_situation);
    View terminationOrder = view.findViewById(R.id.ll_dialog_order_screen_order);
    View tvDelivery = view.findViewById(R.id.tv_dialog_order_screen_delivery);
    View llOrderType = view.findViewById(R.id.ll_dialog_order_screen_order_type);

    // These three views only dismiss the popup. The listener is not called, so the caller's filter
    // stays as it was.
    view.findViewById(R.id.fl_dialog_order_screen).setOnClickListener(v -> dismiss());
    view.findViewById(R.id.iv_dialog_order_screen).setOnClickListener(v -> dismiss());
    view.findViewById(R.id.view_dialog_order_screen).setOnClickListener(v -> dismiss());
    initState(view, type);
    initDate(view);
    // Hiding every optional row here gives each type a known starting point. The branches below
    // only turn rows back on.
    llPaymentSituation.setVisibility(View.GONE);
    llRefund.setVisibility(View.GONE);
    llDelivery.setVisibility(View.GONE);
    llLogisticsMode.setVisibility(View.GONE);
    llPayMode.setVisibility(View.GONE);
    llAgentPayFlag.setVisibility(View.GONE);
    llApplyStopDelivery.setVisibility(View.GONE);
    llOrderType.setVisibility(View.GONE);
    // The agent-pay row is shared by the store-order and return-order types, each with its own
    // label. initAgentPayFlag runs only for these two types, so its listener and default click
    // exist only for them.
    if ("/agency/storeOrder/orderList/all".equals(type)
        || "OP_MC_RETURN_ORDERS".equals(type)) {
      llAgentPayFlag.setVisibility(View.VISIBLE);
      TextView tvAgentPayFlag =
          view.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag);
      if ("/agency/storeOrder/orderList/all".equals(type)) {
        tvAgentPayFlag.setText("付款人");
      } else {
        tvAgentPayFlag.setText("退款给");
      }
      initAgentPayFlag(view);
    }
    // For the store-order list, all groups are initialised, including stop-delivery, delivery and
    // refund, whose rows may stay hidden. Each group's pre-click therefore writes its default into
    // the bean even while its row is invisible.
    if ("/agency/storeOrder/orderList/all".equals(type)) {
      llLogisticsMode.setVisibility(View.VISIBLE);
      llPayMode.setVisibility(View.VISIBLE);
      llAgentPayFlag.setVisibility(View.VISIBLE);
      llPaymentSituation.setVisibility(View.VISIBLE);
      llOrderType.setVisibility(View.VISIBLE);
      initLogistics(view);
      initPay(view);
      initApplyStopDelivery(view);
      initDelivery(view);
      initRefund(view);
      initOrderType(view);
      initPaymentSituation(view);

      // The three state-dependent rows mirror handleStateClick. Index 0 shows all three, 3 shows
      // stop-delivery and delivery, and 4 and 5 show refund. Indexes 1, 2 or -1 show none of them.
      switch (fragmentOrderIndex) {
        case 0: // 全部订单
          // 申请停止发货
          llApplyStopDelivery.setVisibility(View.VISIBLE);
          // 发货状态
          llDelivery.setVisibility(View.VISIBLE);
          // 退款状态
          llRefund.setVisibility(View.VISIBLE);
          break;

        case 3: // 待收货
          // 申请停止发货
          llApplyStopDelivery.setVisibility(View.VISIBLE);
          llDelivery.setVisibility(View.VISIBLE);
          // 发货状态
          break;

        case 4: // 已收货
        case 5: // 退款中
          // 退款状态
          llRefund.setVisibility(View.VISIBLE);
          break;
      }
    }

    // For the delivery-order list, tvDelivery hands the current bean to the listener and
    // terminationOrder is hidden. The reset and confirm handlers below are never registered in
    // this case.
    if ("/agency/deliveryOrder/list".equals(type)) {
      tvDelivery.setVisibility(View.VISIBLE);
      terminationOrder.setVisibility(View.GONE);
      tvDelivery.setOnClickListener(
          v -> {
            if (onOrderScreenListener != null) {
              onOrderScreenListener.confirm(orderScreenBean);
            }
          });
    } else {
      tvDelivery.setVisibility(View.GONE);
      terminationOrder.setVisibility(View.VISIBLE);
      // 重置
      view.findViewById(R.id.tv_dialog_order_screen_reset)
          .setOnClickListener(
              v -> {
                // Store-order reset starts a fresh bean and refills it by clicking defaults: the
                // state for the current index, the 30-day date button, and the first, empty-valued
                // button of each other group. Because the handlers read orderScreenBean at tap
                // time, these clicks write into the new instance.
                if ("/agency/storeOrder/orderList/all".equals(type)) {
                  llRefund.setVisibility(View.GONE);
                  llDelivery.setVisibility(View.GONE);
                  orderScreenBean = new OrderScreenBean();
                  // fragmentOrderIndex is the last state tapped, not necessarily the one the popup
                  // opened with. For example, opening at 0 and then tapping the fourth state makes
                  // it 3, so reset re-clicks state_4 and shows the delivery row.
                  switch (fragmentOrderIndex) {
                    case 0: // 全部订单
                      // Through handleStateClick, this click re-runs initDelivery and initRefund
                      // against the empty bean, so both groups pre-select their first buttons.
                      view.findViewById(R.id.tv_dialog_order_screen_state_1).performClick();
                      // 发货状态
                      llDelivery.setVisibility(View.VISIBLE);
                      // 退款状态
                      llRefund.setVisibility(View.VISIBLE);
                      break;

                    case 1: // 未付款
                      view.findViewById(R.id.tv_dialog_order_screen_state_2).performClick();
                      llDelivery.setVisibility(View.GONE);
                      llRefund.setVisibility(View.GONE);
                      break;

                    case 2: // 待发货
                      view.findViewById(R.id.tv_dialog_order_screen_state_3).performClick();
                      llDelivery.setVisibility(View.GONE);
                      llRefund.setVisibility(View.GONE);
                      break;

                    case 3: // 待收货
                      view.findViewById(R.id.tv_dialog_order_screen_state_4).performClick();
                      llDelivery.setVisibility(View.VISIBLE);
                      // 发货状态
                      break;

                    case 4: // 已收货
                      view.findViewById(R.id.tv_dialog_order_screen_state_5).performClick();
                      llRefund.setVisibility(View.VISIBLE);
                      break;
                    case 5: // 退款中
                      view.findViewById(R.id.tv_dialog_order_screen_state_6).performClick();
                      // 退款状态
                      llRefund.setVisibility(View.VISIBLE);
                      break;
                  }
                  // Reset lands on the 30-day range, not on the first date button, which would
                  // write empty begin and end dates.
                  view.findViewById(R.id.tv_dialog_order_screen_date_1).performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_delivery_0).performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_logistics_mode_0).performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_pay_mode_0).performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag_0).performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_apply_stop_delivery_0)
                      .performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_refund_0).performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_order_type_0).performClick();
                  view.findViewById(R.id.tv_dialog_order_payment_situation_0).performClick();
                  // The range is also recomputed directly. The begin date is 30 calendar days
                  // before today's end date, which matches the date_1 tag as long as the day has
                  // not changed since initDate ran.
                  long currentTimeMillis = System.currentTimeMillis();
                  Calendar calendar = new GregorianCalendar();
                  calendar.setTimeInMillis(currentTimeMillis);
                  calendar.add(Calendar.DATE, -30);
                  orderScreenBean.setEndDate(DateUtil.getDateTime(currentTimeMillis, "yyyy-MM-dd"));
                  orderScreenBean.setBeginDate(
                      DateUtil.getDateTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));

                } else if ("OP_MC_INNER_ORDER".equals(type)
                    || "OP_MC_RETURN_ORDERS".equals(type)) {
                  // Here the state and date clicks run before the new bean exists, so their values
                  // go to the old instance. The new bean receives only the empty agent-pay value
                  // and the 30-day range set below. Reset does nothing for any type other than the
                  // ones checked here.
                  view.findViewById(R.id.tv_dialog_order_screen_state_1).performClick();
                  view.findViewById(R.id.tv_dialog_order_screen_date_1).performClick();
                  orderScreenBean = new OrderScreenBean();
                  view.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag_0).performClick();
                  long currentTimeMillis = System.currentTimeMillis();
                  Calendar calendar = new GregorianCalendar();
                  calendar.setTimeInMillis(currentTimeMillis);
                  calendar.add(Calendar.DATE, -30);
                  orderScreenBean.setEndDate(DateUtil.getDateTime(currentTimeMillis, "yyyy-MM-dd"));
                  orderScreenBean.setBeginDate(
                      DateUtil.getDateTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                }
              });
      // 确定
      view.findViewById(R.id.tv_dialog_order_screen_confirm)
          .setOnClickListener(
              v -> {
                // The listener receives the working instance itself. Taps made after confirm,
                // until a reset replaces the field, keep changing that same object.
                if (onOrderScreenListener != null) {
                  onOrderScreenListener.confirm(orderScreenBean);
                }
              });
    }

    setContentView(view);
    // A non-null background is set alongside the focusable and outside-touchable flags, the usual
    // PopupWindow setup for letting touches outside the content dismiss it.
    setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
    setFocusable(true);
    setTouchable(true);
    setOutsideTouchable(true);
    setAnimationStyle(R.style.rightDialogAnimation);
  }

  /**
   * 初始化类型
   */
  private void initOrderType(View mView) {
    TextView tvOrderTypeS0 = mView.findViewById(R.id.tv_dialog_order_screen_order_type_0);
    TextView tvOrderTypeS1 = mView.findViewById(R.id.tv_dialog_order_screen_order_type_1);
    TextView tvOrderTypeS2 = mView.findViewById(R.id.tv_dialog_order_screen_order_type_2);
    TextView tvOrderTypeS3 = mView.findViewById(R.id.tv_dialog_order_screen_order_type_3);
    TextView tvOrderTypeS4 = mView.findViewById(R.id.tv_dialog_order_screen_order_type_4);

    // key_A carries the order-type value that a tap writes. The first button writes an empty
    // string, which the switch below treats as its default.
    tvOrderTypeS0.setTag(R.id.key_A, "");
    tvOrderTypeS1.setTag(R.id.key_A, "10");
    tvOrderTypeS2.setTag(R.id.key_A, "20");
    tvOrderTypeS3.setTag(R.id.key_A, "30");
    tvOrderTypeS4.setTag(R.id.key_A, "40");

    initListener(
        new OrderTypeClickListener(this, tvOrderTypeS0, tvOrderTypeS1, tvOrderTypeS2, tvOrderTypeS3, tvOrderTypeS4),
        tvOrderTypeS0, tvOrderTypeS1, tvOrderTypeS2, tvOrderTypeS3, tvOrderTypeS4);

    // The switch needs a non-null order type, since switching on a null String throws
    // NullPointerException. An empty or unknown value falls to the first button, whose click
    // writes an empty string; a stored 25, for instance, comes back empty.
    switch (orderScreenBean.getOrderType()) {
      case "10":
        tvOrderTypeS1.performClick();
        break;
      case "20":
        tvOrderTypeS2.performClick();
        break;
      case "30":
        tvOrderTypeS3.performClick();
        break;
      case "40":
        tvOrderTypeS4.performClick();
        break;
      default: // 全部
        tvOrderTypeS0.performClick();
        break;
    }
  }

  private void initState(View mView, String type) {

    TextView tvState1 = mView.findViewById(R.id.tv_dialog_order_screen_state_1);
    TextView tvState2 = mView.findViewById(R.id.tv_dialog_order_screen_state_2);
    TextView tvState3 = mView.findViewById(R.id.tv_dialog_order_screen_state_3);
    TextView tvState4 = mView.findViewById(R.id.tv_dialog_order_screen_state_4);
    TextView tvState5 = mView.findViewById(R.id.tv_dialog_order_screen_state_5);
    TextView tvState6 = mView.findViewById(R.id.tv_dialog_order_screen_state_6);

    // State tags are Integers, unlike the String tags of the other groups, because
    // handleStateClick casts them to Integer.
    tvState1.setTag(R.id.key_A, 0);
    tvState2.setTag(R.id.key_A, 1);
    tvState3.setTag(R.id.key_A, 2);
    tvState4.setTag(R.id.key_A, 3);
    tvState5.setTag(R.id.key_A, 4);
    tvState6.setTag(R.id.key_A, 5);

    // The sixth button starts hidden. Only the store-order and return-order branches show it
    // again.
    tvState6.setVisibility(View.GONE);

    if ("/agency/deliveryOrder/list".equals(type)) {
      tvState5.setVisibility(View.VISIBLE);
      tvState2.setText(R.string.no_ship);
      tvState3.setText(R.string.wait_receiving_goods);
      tvState4.setText(R.string.already_receiving_goods);
      tvState5.setText(R.string.closed);
      tvState5.setTag(R.id.key_A, 4);

    } else if ("/agency/storeOrder/orderList/all".equals(type)) {
      tvState5.setVisibility(View.VISIBLE);
      tvState6.setVisibility(View.VISIBLE);
      tvState5.setTag(R.id.key_A, 4);
      tvState6.setTag(R.id.key_A, 5);
    } else if ("OP_MC_INNER_ORDER".equals(type)) {
      // This type relabels the second button and hides the third to fifth, so only the first two
      // state buttons stay visible.
      tvState2.setText(R.string.completed);
      tvState3.setVisibility(View.GONE);
      tvState4.setVisibility(View.GONE);
      tvState5.setVisibility(View.GONE);
    } else if ("OP_MC_RETURN_ORDERS".equals(type)) {
      tvState6.setVisibility(View.VISIBLE);
      tvState2.setText(R.string.wait_confirm);
      tvState3.setText(R.string.wait_examine);
      tvState4.setText(R.string.wait_refund);
    }

    // StateClickListener receives the type and root view so that handleStateClick can toggle rows
    // when a state is tapped.
    initListener(
        new StateClickListener(this, type, mView, tvState1, tvState2, tvState3, tvState4, tvState5, tvState6),
        tvState1,
        tvState2,
        tvState3,
        tvState4,
        tvState5,
        tvState6);
    // Pre-clicks the state that matches the index given to setFragmentOrderIndex. With -1, or any
    // value outside 0 to 5, nothing is selected and the bean's selected order type is left
    // unchanged.
    switch (fragmentOrderIndex) {
      case 0: // 全部订单
        tvState1.performClick();
        break;

      case 1: // 未付款
        tvState2.performClick();
        break;

      case 2: // 待发货
        tvState3.performClick();

        break;

      case 3: // 待收货
        tvState4.performClick();
        break;

      case 4: // 已收货
        tvState5.performClick();
        break;
      case 5: // 退款中
        tvState6.performClick();
        break;
    }
  }

  private void initDate(View mView) {
    // All three ranges come from one timestamp, so every date button shares the same end date.
    long currentTimeMillis = System.currentTimeMillis();
    Calendar calendar30 = new GregorianCalendar();
    calendar30.setTimeInMillis(currentTimeMillis);
    // Calendar.add on DATE carries across month and year boundaries, so each offset counts
    // calendar days back from today.
    calendar30.add(Calendar.DATE, -30);
    Calendar calendar90 = new GregorianCalendar();
    calendar90.setTimeInMillis(currentTimeMillis);
    calendar90.add(Calendar.DATE, -90);
    Calendar calendar180 = new GregorianCalendar();
    calendar180.setTimeInMillis(currentTimeMillis);
    calendar180.add(Calendar.DATE, -180);
    // 当前日期
    String currentDate = DateUtil.getDateTime(currentTimeMillis, "yyyy-MM-dd");
    Log.d("OrderScreenDialog", "initDate: " + currentDate);
    // 全部
    TextView tvDate0 = mView.findViewById(R.id.tv_dialog_order_screen_date_0);
    // "All" writes empty begin and end dates, which the check below maps back to this button.
    tvDate0.setTag(R.id.key_A, "");
    tvDate0.setTag(R.id.key_B, "");
    // 30天
    String date30 = DateUtil.getDateTime(calendar30.getTimeInMillis(), "yyyy-MM-dd");
    TextView tvDate30 = mView.findViewById(R.id.tv_dialog_order_screen_date_1);
    tvDate30.setTag(R.id.key_A, date30);
    tvDate30.setTag(R.id.key_B, currentDate);
    // 90天
    String date90 = DateUtil.getDateTime(calendar90.getTimeInMillis(), "yyyy-MM-dd");
    TextView tvDate90 = mView.findViewById(R.id.tv_dialog_order_screen_date_2);
    tvDate90.setTag(R.id.key_A, date90);
    tvDate90.setTag(R.id.key_B, currentDate);
    // 180天
    String date180 = DateUtil.getDateTime(calendar180.getTimeInMillis(), "yyyy-MM-dd");
    TextView tvDate180 = mView.findViewById(R.id.tv_dialog_order_screen_date_3);
    tvDate180.setTag(R.id.key_A, date180);
    tvDate180.setTag(R.id.key_B, currentDate);
    // One listener serves all four buttons. String.valueOf turns the first button's empty tags
    // into empty begin and end strings, and the other buttons write their begin date and today.
    initListener(
        v -> {
          Log.d("OrderScreenDialog", "initDate: " + v.getTag(R.id.key_A));
          Log.d("OrderScreenDialog", "initDate: " + v.getTag(R.id.key_B));
          orderScreenBean.setBeginDate(String.valueOf(v.getTag(R.id.key_A)));
          orderScreenBean.setEndDate(String.valueOf(v.getTag(R.id.key_B)));

          initTextView(tvDate0, tvDate30, tvDate90, tvDate180);
          v.setSelected(true);
          ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
        },
        tvDate0,
        tvDate30,
        tvDate90,
        tvDate180);

    // Only the begin date chooses the button. Empty selects the first button, and a match with the
    // freshly computed 30- or 90-day start selects those. Any other value, including one computed
    // on an earlier day, selects the 180-day button, whose click replaces the bean's range with
    // today's 180-day range.
    String beginDate = orderScreenBean.getBeginDate();
    if (Tools.isEmpty(beginDate)) {
      tvDate0.performClick();
    } else if (beginDate.equals(date30)) {
      tvDate30.performClick();
    } else if (beginDate.equals(date90)) {
      tvDate90.performClick();
    } else {
      tvDate180.performClick();
    }
  }

  private void initDelivery(View mView) {

    TextView tvDelivery0 = mView.findViewById(R.id.tv_dialog_order_screen_delivery_0);
    TextView tvDelivery1 = mView.findViewById(R.id.tv_dialog_order_screen_delivery_1);
    TextView tvDelivery2 = mView.findViewById(R.id.tv_dialog_order_screen_delivery_2);
    TextView tvDelivery3 = mView.findViewById(R.id.tv_dialog_order_screen_delivery_3);

    // The tags are not in numeric order: the second button carries 30 and the third carries 20.
    // The selection check below follows the same mapping.
    tvDelivery0.setTag(R.id.key_A, "");
    tvDelivery1.setTag(R.id.key_A, "10");
    tvDelivery2.setTag(R.id.key_A, "30");
    tvDelivery3.setTag(R.id.key_A, "20");

    initListener(
        v -> {
          orderScreenBean.setShipment(String.valueOf(v.getTag(R.id.key_A)));
          initTextView(tvDelivery0, tvDelivery1, tvDelivery2, tvDelivery3);
          v.setSelected(true);
          ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
        },
        tvDelivery0,
        tvDelivery1,
        tvDelivery2,
        tvDelivery3);

    // A non-empty value other than 10 or 30 selects the last button, whose click rewrites the bean
    // to 20; a stored 15, for instance, comes back as 20.
    String shipment = orderScreenBean.getShipment();
    if (Tools.isEmpty(shipment)) {
      tvDelivery0.performClick();
    } else if ("10".equals(shipment)) {
      tvDelivery1.performClick();
    } else if ("30".equals(shipment)) {
      tvDelivery2.performClick();
    } else {
      tvDelivery3.performClick();
    }
  }

  private void initLogistics(View mView) {

    TextView tvLogisticsMode0 =
        mView.findViewById(R.id.tv_dialog_order_screen_logistics_mode_0);
    TextView tvLogisticsMode1 =
        mView.findViewById(R.id.tv_dialog_order_screen_logistics_mode_1);
    TextView tvLogisticsMode2 =
        mView.findViewById(R.id.tv_dialog_order_screen_logistics_mode_2);
    TextView tvLogisticsMode3 =
        mView.findViewById(R.id.tv_dialog_order_screen_logistics_mode_3);

    // The second button carries 40 and the third carries 20. The check below mirrors this mapping.
    tvLogisticsMode0.setTag(R.id.key_A, "");
    tvLogisticsMode1.setTag(R.id.key_A, "10");
    tvLogisticsMode2.setTag(R.id.key_A, "40");
    tvLogisticsMode3.setTag(R.id.key_A, "20");

    initListener(
        v -> {
          orderScreenBean.setLogisticsType(String.valueOf(v.getTag(R.id.key_A)));
          initTextView(tvLogisticsMode0, tvLogisticsMode1, tvLogisticsMode2, tvLogisticsMode3);
          v.setSelected(true);
          ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
        },
        tvLogisticsMode0,
        tvLogisticsMode1,
        tvLogisticsMode2,
        tvLogisticsMode3);

    // A non-empty value other than 10 or 40 selects the last button and is rewritten to 20 by its
    // click.
    String logisticsType = orderScreenBean.getLogisticsType();
    if (Tools.isEmpty(logisticsType)) {
      tvLogisticsMode0.performClick();
    } else if ("10".equals(logisticsType)) {
      tvLogisticsMode1.performClick();
    } else if ("40".equals(logisticsType)) {
      tvLogisticsMode2.performClick();
    } else {
      tvLogisticsMode3.performClick();
    }
  }

  // 初始化支付方式
  private void initPay(View mView) {

    TextView tvPayType0 = mView.findViewById(R.id.tv_dialog_order_screen_pay_mode_0);
    TextView tvPayType1 = mView.findViewById(R.id.tv_dialog_order_screen_pay_mode_1);
    TextView tvPayType2 = mView.findViewById(R.id.tv_dialog_order_screen_pay_mode_2);
    TextView tvPayType3 = mView.findViewById(R.id.tv_dialog_order_screen_pay_mode_3);
    TextView tvPayType4 = mView.findViewById(R.id.tv_dialog_order_screen_pay_mode_4);
    TextView tvPayType5 = mView.findViewById(R.id.tv_dialog_order_screen_pay_mode_5);

    tvPayType0.setTag(R.id.key_A, "");
    tvPayType1.setTag(R.id.key_A, "50");
    tvPayType2.setTag(R.id.key_A, "80");
    tvPayType3.setTag(R.id.key_A, "90");
    tvPayType4.setTag(R.id.key_A, "110");
    tvPayType5.setTag(R.id.key_A, "120");

    initListener(
        new PayClickListener(this, tvPayType0, tvPayType1, tvPayType2, tvPayType3, tvPayType4, tvPayType5),
        tvPayType0,
        tvPayType1,
        tvPayType2,
        tvPayType3,
        tvPayType4,
        tvPayType5);

    // This switch has the same non-null requirement as the order-type switch. Empty or unknown
    // values select the first button and are rewritten to an empty string.
    switch (orderScreenBean.getPaymentType()) {
      case "50":
        tvPayType1.performClick();
        break;
      case "80":
        tvPayType2.performClick();
        break;
      case "90":
        tvPayType3.performClick();
        break;
      case "110":
        tvPayType4.performClick();
        break;
      case "120":
        tvPayType5.performClick();
        break;
      default: // 全部
        tvPayType0.performClick();
        break;
    }
  }

  private void initAgentPayFlag(View mView) {

    TextView tvAgentPayFlag0 =
        mView.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag_0);
    TextView tvAgentPayFlag1 =
        mView.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag_1);
    TextView tvAgentPayFlag2 =
        mView.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag_2);

    tvAgentPayFlag0.setTag(R.id.key_A, "");
    tvAgentPayFlag1.setTag(R.id.key_A, "0");
    tvAgentPayFlag2.setTag(R.id.key_A, "1");

    initListener(
        v -> {
          orderScreenBean.setAgentPayFlag(String.valueOf(v.getTag(R.id.key_A)));
          initTextView(tvAgentPayFlag0, tvAgentPayFlag1, tvAgentPayFlag2);
          v.setSelected(true);
          ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
        },
        tvAgentPayFlag0,
        tvAgentPayFlag1,
        tvAgentPayFlag2);
    // Unlike the other groups, this check has no catch-all branch. A value other than empty, 0 or
    // 1 leaves every button unhighlighted, and the bean keeps that value.
    String agentPayFlag = orderScreenBean.getAgentPayFlag();
    if (Tools.isEmpty(agentPayFlag)) {
      tvAgentPayFlag0.performClick();
    } else if ("0".equals(agentPayFlag)) {
      tvAgentPayFlag1.performClick();
    } else if ("1".equals(agentPayFlag)) {
      tvAgentPayFlag2.performClick();
    }
  }

  private void initApplyStopDelivery(View mView) {

    TextView tvApplyStopDelivery0 =
        mView.findViewById(R.id.tv_dialog_order_screen_apply_stop_delivery_0);
    TextView tvApplyStopDelivery1 =
        mView.findViewById(R.id.tv_dialog_order_screen_apply_stop_delivery_1);

    tvApplyStopDelivery0.setTag(R.id.key_A, "");
    tvApplyStopDelivery1.setTag(R.id.key_A, "1");

    initListener(
        v -> {
          orderScreenBean.setApplyStopDelivery(String.valueOf(v.getTag(R.id.key_A)));
          initTextView(tvApplyStopDelivery0, tvApplyStopDelivery1);
          v.setSelected(true);
          ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
        },
        tvApplyStopDelivery0,
        tvApplyStopDelivery1);
    // Any value but 1, including null, selects the first button and so writes an empty value.
    if ("1".equals(orderScreenBean.getApplyStopDelivery())) {
      tvApplyStopDelivery1.performClick();
    } else {
      tvApplyStopDelivery0.performClick();
    }
  }

  private void initRefund(View mView) {

    TextView tvRefund0 = mView.findViewById(R.id.tv_dialog_order_screen_refund_0);
    TextView tvRefund1 = mView.findViewById(R.id.tv_dialog_order_screen_refund_1);
    TextView tvRefund2 = mView.findViewById(R.id.tv_dialog_order_screen_refund_2);
    TextView tvRefund3 = mView.findViewById(R.id.tv_dialog_order_screen_refund_3);

    tvRefund0.setTag(R.id.key_A, "");
    // This tag is a word while its siblings are numeric codes; the check below must match it
    // exactly.
    tvRefund1.setTag(R.id.key_A, "refunded");
    // Again the tags do not follow button order for meaning. The check below matches the word
    // first, then 10, and sends anything else to the last button.
    tvRefund2.setTag(R.id.key_A, "10");
    tvRefund3.setTag(R.id.key_A, "20");

    initListener(
        v -> {
          orderScreenBean.setRefundStatus(String.valueOf(v.getTag(R.id.key_A)));
          initTextView(tvRefund0, tvRefund1, tvRefund2, tvRefund3);
          v.setSelected(true);
          ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
        },
        tvRefund0,
        tvRefund1,
        tvRefund2,
        tvRefund3);

    // A non-empty value other than refunded or 10 selects the last button and becomes 20 through
    // its click.
    String refundStatus = orderScreenBean.getRefundStatus();
    if (Tools.isEmpty(refundStatus)) {
      tvRefund0.performClick();
    } else if ("refunded".equals(refundStatus)) {
      tvRefund1.performClick();
    } else if ("10".equals(refundStatus)) {
      tvRefund2.performClick();
    } else {
      tvRefund3.performClick();
    }
  }

  private void initPaymentSituation(View mView) {
    TextView tvPaymentSituation0 =
        mView.findViewById(R.id.tv_dialog_order_payment_situation_0);
    TextView tvPaymentSituation1 =
        mView.findViewById(R.id.tv_dialog_order_payment_situation_1);
    TextView tvPaymentSituation2 =
        mView.findViewById(R.id.tv_dialog_order_payment_situation_2);
    TextView tvPaymentSituation3 =
        mView.findViewById(R.id.tv_dialog_order_payment_situation_3);
    TextView tvPaymentSituation4 =
        mView.findViewById(R.id.tv_dialog_order_payment_situation_4);

    TextView tvPaymentSituation5 =
        mView.findViewById(R.id.tv_dialog_order_payment_situation_5);
    TextView tvPaymentSituation6 =
        mView.findViewById(R.id.tv_dialog_order_payment_situation_6);

    tvPaymentSituation0.setTag(R.id.key_A, "");
    tvPaymentSituation1.setTag(R.id.key_A, "10"); // 未付款
    tvPaymentSituation2.setTag(
        R.id.key_A, "20"); // 已付定金
    tvPaymentSituation3.setTag(
        R.id.key_A, "30"); // 已付尾款
    tvPaymentSituation4.setTag(
        R.id.key_A, "40"); // 已付全款

    // The sixth button carries 15, which falls between the first two codes numerically. The switch
    // below maps by value, not by button position.
    tvPaymentSituation5.setTag(
        R.id.key_A, "15"); // 分期付款
    tvPaymentSituation6.setTag(
        R.id.key_A, "50"
    ); // 部分付款

    initListener(
        new PaymentSituationClickListener(this, tvPaymentSituation0, tvPaymentSituation1, tvPaymentSituation2, tvPaymentSituation3, tvPaymentSituation4, tvPaymentSituation5, tvPaymentSituation6),
        tvPaymentSituation0,
        tvPaymentSituation1,
        tvPaymentSituation2,
        tvPaymentSituation3,
        tvPaymentSituation4,
        tvPaymentSituation5,
        tvPaymentSituation6
    );

    // This switch also needs a non-null value. Empty or unknown values fall to the first button,
    // which writes an empty string.
    switch (orderScreenBean.getPaymentSituation()) {
      case "10":
        tvPaymentSituation1.performClick();
        break;
      case "15":
        tvPaymentSituation5.performClick();
        break;
      case "20":
        tvPaymentSituation2.performClick();
        break;
      case "30":
        tvPaymentSituation3.performClick();
        break;
      case "40":
        tvPaymentSituation4.performClick();
        break;
      case "50":
        tvPaymentSituation6.performClick();
        break;
      default: // 全部
        tvPaymentSituation0.performClick();
        break;
    }
  }

  /**
   * Runs for a tap on one of the order-type buttons; OrderTypeClickListener hands them in.
   */
  void handleOrderTypeClick(TextView tvOrderTypeS0, TextView tvOrderTypeS1, TextView tvOrderTypeS2, TextView tvOrderTypeS3, TextView tvOrderTypeS4, View v) {
    // Writing the value first, then clearing every sibling and highlighting the tapped view, keeps
    // exactly one button selected in the group.
    orderScreenBean.setOrderType(String.valueOf(v.getTag(R.id.key_A)));
    initTextView(tvOrderTypeS0, tvOrderTypeS1, tvOrderTypeS2, tvOrderTypeS3, tvOrderTypeS4);
    v.setSelected(true);
    ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
  }

  /**
   * Runs for a tap on one of the state buttons; StateClickListener hands in the list type and the
   * popup's view.
   */
  void handleStateClick(String type, View mView, TextView tvState1, TextView tvState2, TextView tvState3, TextView tvState4, TextView tvState5, TextView tvState6, View v) {
    // The cast relies on the Integer tags that initState sets on all six state buttons; a String
    // tag here would throw ClassCastException.
    orderScreenBean.setSelectOrderType((Integer) v.getTag(R.id.key_A));
    // Only the store-order type changes rows here. For other types, a tap just records the state
    // and moves the highlight.
    if ("/agency/storeOrder/orderList/all".equals(type)) {
      View llDelivery = mView.findViewById(R.id.ll_dialog_order_screen_delivery);
      View llRefund = mView.findViewById(R.id.ll_dialog_order_screen_refund);
      View llApplyStopDelivery =
          mView.findViewById(R.id.ll_dialog_order_screen_apply_stop_delivery);
      // Going back to the first state re-runs initDelivery and initRefund. They re-register their
      // listeners and re-select buttons from the bean's current shipment and refund values.
      if (R.id.tv_dialog_order_screen_state_1 == v.getId()) {
        fragmentOrderIndex = 0;
        // 全部订单
        // 发货状态
        llDelivery.setVisibility(View.VISIBLE);
        // 退款状态
        llRefund.setVisibility(View.VISIBLE);

        // 申请停止发货
        llApplyStopDelivery.setVisibility(View.VISIBLE);

        initDelivery(mView);
        initRefund(mView);
      } else if (R.id.tv_dialog_order_screen_state_2 == v.getId()
          || R.id.tv_dialog_order_screen_state_3 == v.getId()) {
        // 未付款
        // 待发货
        llDelivery.setVisibility(View.GONE);
        llRefund.setVisibility(View.GONE);
        llApplyStopDelivery.setVisibility(View.GONE);
        // Shipment and refund status are cleared because their rows are hidden for these two
        // states.
        orderScreenBean.setShipment("");
        orderScreenBean.setRefundStatus("");
        // state_2 gives 1 and state_3 gives 2, matching their Integer tags.
        fragmentOrderIndex = R.id.tv_dialog_order_screen_state_2 == v.getId() ? 1 : 2;
      } else if (R.id.tv_dialog_order_screen_state_4 == v.getId()) {
        // 申请停止发货
        llApplyStopDelivery.setVisibility(View.VISIBLE);
        llDelivery.setVisibility(View.VISIBLE);
        llRefund.setVisibility(View.GONE);
        // Only the refund value is cleared here. The delivery row stays visible, and initDelivery
        // re-selects from the kept shipment value.
        orderScreenBean.setRefundStatus("");
        initDelivery(mView);
        fragmentOrderIndex = 3;
      } else {
        // 发货状态
        // 申请停止发货
        llApplyStopDelivery.setVisibility(View.GONE);
        llDelivery.setVisibility(View.GONE);
        // 退款状态
        llRefund.setVisibility(View.VISIBLE);
        initRefund(mView);
        // Reached for state_5 and state_6: the fifth button gives 4 and the sixth gives 5, again
        // matching their tags.
        fragmentOrderIndex = (v.getId() == R.id.tv_dialog_order_screen_state_5) ? 4 : 5;
      }
    }
    initTextView(tvState1, tvState2, tvState3, tvState4, tvState5, tvState6);
    v.setSelected(true);
    ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
  }

  /**
   * Runs for a tap on one of the pay-mode buttons; PayClickListener hands them in.
   */
  void handlePayClick(TextView tvPayType0, TextView tvPayType1, TextView tvPayType2, TextView tvPayType3, TextView tvPayType4, TextView tvPayType5, View v) {
    orderScreenBean.setPaymentType(String.valueOf(v.getTag(R.id.key_A)));
    initTextView(
        tvPayType0, tvPayType1, tvPayType2, tvPayType3, tvPayType4, tvPayType5);
    v.setSelected(true);
    ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
  }

  /**
   * Runs for a tap on one of the payment-situation buttons; PaymentSituationClickListener hands
   * them in.
   */
  void handlePaymentSituationClick(TextView tvPaymentSituation0, TextView tvPaymentSituation1, TextView tvPaymentSituation2, TextView tvPaymentSituation3, TextView tvPaymentSituation4, TextView tvPaymentSituation5, TextView tvPaymentSituation6, View v) {
    orderScreenBean.setPaymentSituation(String.valueOf(v.getTag(R.id.key_A)));
    initTextView(
        tvPaymentSituation0,
        tvPaymentSituation1,
        tvPaymentSituation2,
        tvPaymentSituation3,
        tvPaymentSituation4,
        tvPaymentSituation5,
        tvPaymentSituation6
    );
    v.setSelected(true);
    ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange));
  }

  /**
   * Unselects each given button and paints it black_33. Callers then highlight one button, so each
   * group must pass its complete button list or an old highlight stays behind.
   */
  private void initTextView(TextView... textViews) {
    for (TextView view : textViews) {
      view.setSelected(false);
      view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black_33));
    }
  }

  /**
   * Registers one shared listener on every view. The listener tells them apart only through the
   * view it receives.
   */
  private void initListener(View.OnClickListener listener, View... view) {
    for (View v : view) {
      v.setOnClickListener(listener);
    }
  }

  public void setOnOrderScreenListener(OnOrderScreenListener listener) {
    onOrderScreenListener = listener;
  }

  public void setFragmentOrderIndex(BaseActivity context, int index, String type) {
    // The index must be stored before init, because initState and the row switch in init read it.
    // This is the only call site of init. Calling it again inflates a fresh view and replaces the
    // content, re-running every pre-click against the current bean.
    fragmentOrderIndex = index;

    init(context, type);
  }

  /**
   * Implemented by the caller to receive the filter. Neither confirm path dismisses the popup
   * afterwards.
   */
  public interface OnOrderScreenListener {
    void confirm(OrderScreenBean orderScreenBean);
  }
}
