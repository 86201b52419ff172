/*
 * Shows the payment details of one order. initView parses an OrderDetailBean.Data from the
 * intent's "BEAN" JSON extra and reads "ORDER_CODE". It builds label/content rows for the main
 * payment, and for a paid balance when there is one, then hands each list to
 * initMessageModularLayout, which inflates one row view per item. Deposit values from the
 * group-book pays take precedence over the order-level paymentDTO values, field by field. Rows for
 * an agent payment carry a listener that opens OrderAgentPayDialog, and isEmpty turns missing text
 * into "-".
 */
package com.velmenia.seller.ui.activity.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.GroupBookBean
import com.velmenia.seller.bean.order.OrderAgentPayJsonBean
import com.velmenia.seller.bean.order.OrderDetailBean
import com.velmenia.seller.bean.order.OrderDetailModularItemBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.util.Tools
import com.velmenia.seller.widget.dialog.OrderAgentPayDialog
import java.util.ArrayList

/**
 * 订单支付详情
 */
class OrderPayActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_order_pay
    }

    /**
     * Does all of its work once, at setup. If the parsed bean is null, no rows are added and both
     * layouts stay as the layout file declares them.
     */
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_content).text = getString(R.string.pay_detail)
        val orderPayLayout = findViewById<LinearLayout>(R.id.ll_order_pay_layout)
        val orderPayBalanceLayout = findViewById<LinearLayout>(R.id.ll_order_pay_balance_payment_layout)
        val bean = JSON.parseObject(intent.getStringExtra("BEAN"), OrderDetailBean.Data::class.java)
        val orderCode = intent.getStringExtra("ORDER_CODE")
        if (bean != null) {
            var list = ArrayList<OrderDetailModularItemBean>()
            // The first row shows the order code with a copy button. The !! means a missing
            // "ORDER_CODE" extra throws here, but only when the bean parsed to non-null.
            list.add(OrderDetailModularItemBean(getString(R.string.platform_code), orderCode!!).apply {
                buttonName = "复制"
                onButtonClickListener = View.OnClickListener {
                    Tools.copyOrderNumber(it.context, orderCode)
                }
            })
            // 订金 (payMethod "10") and paid balance payment (payMethod "20", paymentStatus "20")
            var groupBookOrderPayDeposit: GroupBookBean.GroupBookPayBean? = null
            var groupBookOrderPayBalancePayment: GroupBookBean.GroupBookPayBean? = null
            if (bean.groupBook != null) {
                // Each pay entry is tested in turn, so if several entries match, the last one
                // wins. A balance entry counts only when its paymentStatus is also "20"; an unpaid
                // balance entry leaves the balance section hidden.
                for (groupBookPay in bean.groupBook!!.groupBookPays) {
                    if ("10" == groupBookPay.payMethod) {
                        groupBookOrderPayDeposit = groupBookPay
                    } else if ("20" == groupBookPay.payMethod && "20" == groupBookPay.paymentStatus) {
                        groupBookOrderPayBalancePayment = groupBookPay
                    }
                }
            }
            // The deposit labels are used whenever a deposit entry exists. Without one, the same
            // rows show the generic string resources with the paymentDTO values.
            val paymentTypeLabel = if (groupBookOrderPayDeposit != null) "订金交易方式：" else getString(R.string.transaction_mode)
            // The Elvis fallback works per field. A deposit entry whose paymentTypeName is null
            // still gets the deposit label, but with paymentDTO's type name. If both are null, the
            // row shows "-".
            val paymentTypeName = isEmpty(groupBookOrderPayDeposit?.paymentTypeName
                    ?: bean.paymentDTO.paymentTypeName)
            list.add(OrderDetailModularItemBean(paymentTypeLabel, paymentTypeName).apply {
                // The agent-pay marker appears if either the order-level flag or the deposit's
                // flag equals 1. So an order-level flag of 1 alone still fills the bean from
                // deposit fields where they are non-null.
                if (1 == bean.paymentDTO.agentPayFlag || (groupBookOrderPayDeposit != null && 1 == groupBookOrderPayDeposit.agentPayFlag)) {
                    // customerBean is read only as the fallback source for telephone, name and
                    // customer code when the deposit lacks them.
                    val customerBean = bean.paymentDTO.agentPayCustomer
                    var agentPayJsonBean = OrderAgentPayJsonBean()
                    agentPayJsonBean.telephone = groupBookOrderPayDeposit?.payCustomerPhone
                            ?: customerBean.telephone
                    agentPayJsonBean.agentPayOrderCode = groupBookOrderPayDeposit?.agentPayOrderCode
                            ?: bean.paymentDTO.agentPayOrderCode
                    agentPayJsonBean.payTime = groupBookOrderPayDeposit?.payTime
                            ?: bean.orderTimes.payTime
                    agentPayJsonBean.customerName = groupBookOrderPayDeposit?.payCustomerName
                            ?: customerBean.customerName
                    agentPayJsonBean.paymentTypeName = groupBookOrderPayDeposit?.paymentTypeName
                            ?: bean.paymentDTO.paymentTypeName
                    agentPayJsonBean.orderPrice = groupBookOrderPayDeposit?.amount
                            ?: bean.paymentDTO.payTotalPrice
                    agentPayJsonBean.customerCode = groupBookOrderPayDeposit?.payCustomerCode
                            ?: customerBean.customerCode
                    // The listener captures the bean built just above, so the dialog shows the
                    // values as they were when the view was set up.
                    onAgentPayFlagClickListener = View.OnClickListener {
                        OrderAgentPayDialog(this@OrderPayActivity, agentPayJsonBean).show()
                    }
                } else {
                    // A null listener keeps the flag and right-hand button hidden in
                    // initMessageModularLayout.
                    onAgentPayFlagClickListener = null
                }
            })
            val paymentChannelLabel = if (groupBookOrderPayDeposit != null) "订金交易渠道：" else getString(R.string.payment_channel)
            val paymentChannel = isEmpty(groupBookOrderPayDeposit?.subPayTypeName
                    ?: bean.paymentDTO.subPayTypeName)
            list.add(OrderDetailModularItemBean(paymentChannelLabel, paymentChannel))
            val amountLabel = if (groupBookOrderPayDeposit != null) "订金交易金额：" else getString(R.string.transaction_amount)
            // Unlike the other rows, the amount is not passed through isEmpty. toPlainString
            // prints the full digits without an exponent: an amount stored as 1E+3 shows as the
            // money prefix plus 1000.
            val amount = getString(R.string.money) + (groupBookOrderPayDeposit?.amount
                    ?: bean.paymentDTO.payTotalPrice).toPlainString()
            list.add(OrderDetailModularItemBean(amountLabel, amount))
            val payTimeLabel = if (groupBookOrderPayDeposit != null) "订金交易时间：" else getString(R.string.transaction_time)
            val payTime = isEmpty(groupBookOrderPayDeposit?.payTime
                    ?: bean.paymentDTO.payDateTime)
            list.add(OrderDetailModularItemBean(payTimeLabel, payTime))
            val flowNoLabel = if (groupBookOrderPayDeposit != null) "订金支付交易单号：" else getString(R.string.payment_transaction_no)
            val flowNo = isEmpty(groupBookOrderPayDeposit?.flowNo
                    ?: bean.paymentDTO.flowNo)
            list.add(OrderDetailModularItemBean(flowNoLabel, flowNo))
            val transactionNoLabel = if (groupBookOrderPayDeposit != null) "订金交易单号：" else getString(R.string.transaction_number)
            // The deposit row uses the entry's trxId, but the fallback is paymentDTO's serialNo.
            // The two sources name this field differently.
            val transactionNo = isEmpty(groupBookOrderPayDeposit?.trxId
                    ?: bean.paymentDTO.serialNo)
            list.add(OrderDetailModularItemBean(transactionNoLabel, transactionNo))
            // Remarks always come from paymentDTO, even when a deposit entry replaced the other
            // rows.
            list.add(OrderDetailModularItemBean(getString(R.string.remarks_information), isEmpty(bean.paymentDTO.payMemo)))
            // This clears orderPayLayout and then fills it with the rows above, in list order.
            initMessageModularLayout(list, orderPayLayout)
            // The second section is shown only for a paid balance entry. Otherwise it is set to
            // GONE, so nothing the layout file put in it is visible.
            if (groupBookOrderPayBalancePayment != null) {
                orderPayBalanceLayout.visibility = View.VISIBLE
                var orderPayBalancePaymentList = ArrayList<OrderDetailModularItemBean>()
                orderPayBalancePaymentList.add(OrderDetailModularItemBean("尾款交易方式：", isEmpty(groupBookOrderPayBalancePayment.paymentTypeName)).apply {
                    // Here only the balance entry's own agentPayFlag counts, and every dialog
                    // field comes straight from that entry, with no order-level fallback.
                    if (1 == groupBookOrderPayBalancePayment.agentPayFlag) {
                        var agentPayJsonBean = OrderAgentPayJsonBean()
                        agentPayJsonBean.telephone = groupBookOrderPayBalancePayment.payCustomerPhone
                        agentPayJsonBean.agentPayOrderCode = groupBookOrderPayBalancePayment.agentPayOrderCode
                        agentPayJsonBean.payTime = groupBookOrderPayBalancePayment.payTime
                        agentPayJsonBean.customerName = groupBookOrderPayBalancePayment.payCustomerName
                        agentPayJsonBean.paymentTypeName = groupBookOrderPayBalancePayment.paymentTypeName
                        agentPayJsonBean.orderPrice = groupBookOrderPayBalancePayment.amount
                        agentPayJsonBean.customerCode = groupBookOrderPayBalancePayment.payCustomerCode
                        onAgentPayFlagClickListener = View.OnClickListener {
                            OrderAgentPayDialog(this@OrderPayActivity, agentPayJsonBean).show()
                        }
                    } else {
                        onAgentPayFlagClickListener = null
                    }
                })
                orderPayBalancePaymentList.add(OrderDetailModularItemBean("尾款支付渠道：", isEmpty(groupBookOrderPayBalancePayment.subPayTypeName)))
                // Like the deposit amount, this is formatted with toPlainString and not replaced
                // by "-".
                orderPayBalancePaymentList.add(OrderDetailModularItemBean("尾款交易金额：", getString(R.string.money) + groupBookOrderPayBalancePayment.amount.toPlainString()))
                orderPayBalancePaymentList.add(OrderDetailModularItemBean("尾款交易时间：", isEmpty(groupBookOrderPayBalancePayment.payTime)))
                orderPayBalancePaymentList.add(OrderDetailModularItemBean("尾款支付交易单号：", isEmpty(groupBookOrderPayBalancePayment.flowNo)))
                orderPayBalancePaymentList.add(OrderDetailModularItemBean("尾款交易单号：", isEmpty(groupBookOrderPayBalancePayment.trxId)))
                initMessageModularLayout(orderPayBalancePaymentList, orderPayBalanceLayout)
            } else {
                orderPayBalanceLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 初始化信息模块化布局
     */
    private fun initMessageModularLayout(list: List<OrderDetailModularItemBean>, llItemOrderDetailModular: LinearLayout) {
        // Clearing the container first means calling this again replaces the rows instead of
        // appending duplicates.
        llItemOrderDetailModular.removeAllViews()
        list.forEach {
            val messageView = View.inflate(this, R.layout.item_order_detail_modular_message, null)
            val tvMessageContent = messageView.findViewById<TextView>(R.id.tv_item_order_detail_modular_message_content)
            val tvMessageButton = messageView.findViewById<TextView>(R.id.tv_item_order_detail_modular_message_button)
            val tvMessageFlag = messageView.findViewById<View>(R.id.tv_item_order_detail_modular_message_flag)
            val tvMessageRightButton = messageView.findViewById<View>(R.id.tv_item_order_detail_modular_message_right_button)
            val tvMessageNamePay = messageView.findViewById<TextView>(R.id.tv_item_order_detail_modular_message_name_pay)
            // Each freshly inflated row is reset to a known state: the pay-name label is visible,
            // and the flag and right-hand button are hidden until a listener turns them on.
            tvMessageNamePay.visibility = View.VISIBLE
            tvMessageFlag.visibility = View.GONE
            tvMessageRightButton.visibility = View.GONE

            tvMessageNamePay.text = it.name
            tvMessageContent.text = it.content
            // The first block ends with setOnClickListener, which returns Unit (non-null). So the
            // fallback block runs only when the item has no button listener, and then the button
            // is hidden.
            it.onButtonClickListener?.let { listener ->
                tvMessageButton.visibility = View.VISIBLE
                tvMessageButton.text = it.buttonName
                tvMessageButton.setOnClickListener(listener)
            } ?: let {
                tvMessageButton.visibility = View.GONE
            }
            // The flag and the right-hand button are shown as a pair. Only the right-hand button
            // gets the click that opens the agent-pay dialog.
            it.onAgentPayFlagClickListener?.let {
                tvMessageFlag.visibility = View.VISIBLE
                tvMessageRightButton.visibility = View.VISIBLE
                tvMessageRightButton.setOnClickListener(it)
            }
            // Rows are added with no layout params, so the container gives each one its default
            // params.
            llItemOrderDetailModular.addView(messageView)
        }
    }

    /**
     * Tools.isEmpty decides what counts as empty, and such input is shown as "-". For example,
     * null gives "-" and "WeChat" is returned unchanged. The !! is reached only when Tools.isEmpty
     * returned false.
     */
    private fun isEmpty(content: String?): String {
        return if (Tools.isEmpty(content)) "-" else content!!
    }
}
