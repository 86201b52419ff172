/*
 * Shows a bottom-anchored dialog that lists an order's agent-pay details as label and value rows.
 * onCreate reads the activity's real display metrics and fills the list container from the bean
 * through item. It sets the content view last, so the root gets the full width and half the
 * height. The name and phone rows are always added, and each other row appears only when its field
 * passes its check. Both close controls hide the dialog.
 */
package com.velmenia.seller.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.OrderAgentPayJsonBean
import com.velmenia.seller.util.Tools

class OrderAgentPayDialog constructor
    (
    private val act: Activity,
    private val bean: OrderAgentPayJsonBean
) :
    Dialog(act, R.style.dialog_tips) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        val d = act.windowManager.defaultDisplay; // 为获取屏幕宽、高
        val displayMetrics = DisplayMetrics()
        d.getRealMetrics(displayMetrics)

        window?.setWindowAnimations(R.style.bottomDialogAnimation);
        window?.setGravity(Gravity.BOTTOM)
        val root = View.inflate(context, R.layout.dialog_order_agent_pay, null)
        val list = root.findViewById<LinearLayout>(R.id.ll_dialog_order_agent_pay_list)

        root.findViewById<View>(R.id.iv_dialog_order_agent_pay_close).setOnClickListener { this.hide() }
        root.findViewById<View>(R.id.tv_dialog_order_agent_pay_close).setOnClickListener { this.hide() }
        // Clears the container so that only the rows added below are shown.
        list.removeAllViews()

        list.addView(item("代付人姓名：", bean.customerName))
        list.addView(item("代付人手机：", bean.telephone))
        val customerCode = bean.customerCode
        if (!Tools.isEmpty(customerCode)) {
            list.addView(item("代付人编号：", customerCode))
        }
        val refundCode = bean.refundCode
        if (!Tools.isEmpty(refundCode)) {
            list.addView(item("退款单号：", refundCode))
        }

        val orderPayName = bean.paymentTypeName
        if (!Tools.isEmpty(orderPayName)) {
            list.addView(item("代付支付方式：", orderPayName))
        }

        val price = bean.orderPrice
        // The row shows whenever the price exceeds -1, so zero shows as ￥0.00. setScale(2) pads a
        // value such as 12.5 to 12.50.
        if (price.toDouble() > -1) {
            list.addView(item("代付金额：", "￥${price.setScale( 2).toPlainString()}"))
        }
        val orderPayTime = bean.payTime
        if (!Tools.isEmpty(orderPayTime)) {
            list.addView(item("代付时间：", orderPayTime))
        }

        val orderNo = bean.agentPayOrderCode
        if (!Tools.isEmpty(orderNo)) {
            list.addView(item("代付单号：", orderNo))
        }

        // Uses the full real display width and half its height; for example, a 1080x2340 display
        // gives content of 1080x1170.
        setContentView(
            root, ViewGroup.LayoutParams(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels / 2
            )
        )
    }

    // Inflates one row layout without a parent and sets its two text views. The caller then adds
    // the row to the list.
    fun item(name: String, code: String): View {
        val item = View.inflate(context, R.layout.item_order_agent_pay, null)

        val tvName = item.findViewById<TextView>(R.id.tv_item_order_agent_pay_name)
        val tvCode = item.findViewById<TextView>(R.id.tv_item_order_agent_pay_code)
        tvName.text = name
        tvCode.text = code
        return item
    }

}
