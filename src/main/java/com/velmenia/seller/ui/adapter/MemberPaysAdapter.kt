/*
 * Lists one row per delivery method and, inside each row, builds check toggles for the payment
 * options that method offers. convert rebuilds the row's option container on every bind, so
 * recycled rows never keep toggles from an earlier item. Each toggle takes its starting state from
 * the item's payment-type object and writes 1 or 0 back to that same object on tap, so the
 * adapter's data holds the current choices. The three support flags only decide whether the
 * not-enabled hint is shown and never hide options.
 */
package com.velmenia.seller.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.PaymentDistributionBean

/**
 * Each support flag is compared with "1"; any other value makes the matching delivery method show
 * the not-enabled hint.
 */
class MemberPaysAdapter(
    data: MutableList<PaymentDistributionBean>?,
    private val isSupportBuyerTake: String,
    private val isSupportDelivery: String,
    private val isSupportExpressLogistics: String
) : BaseQuickAdapter<PaymentDistributionBean, BaseViewHolder>(
    R.layout.item_member_pays,
    data
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PaymentDistributionBean) {
        val line = holder.getView<View>(R.id.view_item_member_pays)
        // Only the last row hides its divider: with 3 items, position 2 hides it while 0 and 1
        // show it. Both branches set visibility because rows are recycled.
        if (data.size - 1 == holder.layoutPosition) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }
        val llOnLine = holder.getView<LinearLayout>(R.id.ll_item_member_pay_on_line)
        // Removes toggles added when this view was bound to another item; without it a recycled
        // row would collect duplicate options.
        llOnLine.removeAllViews()
        val llpTop =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        var distributionName = ""
        var tips = ""
        val paymentType = item.paymentType
        // Types other than "10", "40" and "20" add no toggles and leave the name and tips empty.
        when (item.distributionType) {
            // delivery to the door
            "10" -> {
                // An empty tip when the service is supported, the not-enabled hint for any other
                // flag value.
                tips = if (isSupportDelivery == "1") {
                    ""
                } else {
                    "（服务未开启）"
                }
                // Door delivery offers four options in this order: fund, face-to-face, online,
                // free delivery.
                val funds = createPayFundView(paymentType)
                llOnLine.addView(funds, llpTop)
                val facing = createPayFaceToFaceView(paymentType)
                llOnLine.addView(facing, llpTop)
                val onLine = createPayOnlineView(paymentType)
                llOnLine.addView(onLine, llpTop)
                val delivery = createFreeDeliveryView(paymentType)
                // Free delivery is the last option in this group, so its own divider is hidden and
                // the group ends without a trailing separator.
                delivery.findViewById<View>(R.id.line).visibility = View.GONE
                llOnLine.addView(delivery, llpTop)
                distributionName = "送货上门"
            }
            // pickup by the buyer
            "40" -> {
                tips = if (isSupportBuyerTake == "1") {
                    ""
                } else {
                    "（服务未开启）"
                }
                val funds = createPayFundView(paymentType)
                llOnLine.addView(funds, llpTop)
                val facing = createPayFaceToFaceView(paymentType)
                llOnLine.addView(facing, llpTop)
                val onLine = createPayOnlineView(paymentType)
                // Online is the last option for pickup, so its divider is hidden.
                onLine.findViewById<View>(R.id.line).visibility = View.GONE
                llOnLine.addView(onLine, llpTop)
                distributionName = "上门自提"
            }
            // express logistics
            "20" -> {
                tips = if (isSupportExpressLogistics == "1") {
                    ""
                } else {
                    "（服务未开启）"
                }
                // Express logistics offers only the online option, which is also last and so loses
                // its divider.
                val onLine = createPayOnlineView(paymentType)
                onLine.findViewById<View>(R.id.line).visibility = View.GONE
                llOnLine.addView(onLine, llpTop)
                distributionName = "快递物流"
            }
        }
        holder.setText(R.id.tv_item_member_pay_on_line_name, distributionName)
        holder.setText(R.id.tv_item_member_pay_on_line_tips, tips)
    }

    /**
     * Each create method inflates a fresh check row, sets its label and ties the check image's
     * selected state to one field of payType; the four methods differ only in label and field.
     */
    private fun createPayFundView(payType: PaymentDistributionBean.PaymentTypeBean): View {
        val view = View.inflate(context, R.layout.item_member_round_check, null)
        val tvName = view.findViewById<TextView>(R.id.tv_item_member_round_check_content)
        val cbClick = view.findViewById<ImageView>(R.id.iv_item_member_round_check_click)
        tvName.setText(R.string.pay_fund)
        cbClick.isSelected = 1 == payType.payFund
        // A tap flips the selected state and mirrors it into payFund as 1 or 0, so the bean
        // changes at once with no separate save step.
        cbClick.setOnClickListener {
            val isSelected = !it.isSelected
            it.isSelected = isSelected
            payType.payFund = if (isSelected) 1 else 0
        }
        return view
    }

    private fun createPayOnlineView(payType: PaymentDistributionBean.PaymentTypeBean): View {
        val view = View.inflate(context, R.layout.item_member_round_check, null)
        val tvName = view.findViewById<TextView>(R.id.tv_item_member_round_check_content)
        val cbClick = view.findViewById<ImageView>(R.id.iv_item_member_round_check_click)
        tvName.setText(R.string.pay_on_line)
        cbClick.isSelected = 1 == payType.payOnline
        cbClick.setOnClickListener {
            val isSelected = !it.isSelected
            it.isSelected = isSelected
            payType.payOnline = if (isSelected) 1 else 0
        }
        return view
    }

    private fun createPayFaceToFaceView(payType: PaymentDistributionBean.PaymentTypeBean): View {
        val view = View.inflate(context, R.layout.item_member_round_check, null)
        val tvName = view.findViewById<TextView>(R.id.tv_item_member_round_check_content)
        val cbClick = view.findViewById<ImageView>(R.id.iv_item_member_round_check_click)
        tvName.setText(R.string.pay_face_to_face)
        cbClick.isSelected = 1 == payType.payFace2Face
        cbClick.setOnClickListener {
            val isSelected = !it.isSelected
            it.isSelected = isSelected
            payType.payFace2Face = if (isSelected) 1 else 0
        }
        return view
    }

    private fun createFreeDeliveryView(payType: PaymentDistributionBean.PaymentTypeBean): View {
        val view = View.inflate(context, R.layout.item_member_round_check, null)
        val tvName = view.findViewById<TextView>(R.id.tv_item_member_round_check_content)
        val cbClick = view.findViewById<ImageView>(R.id.iv_item_member_round_check_click)
        val payTypeName = context.getString(R.string.free_delivery)
        val sp = SpannableString(payTypeName)
        // Greys the label from index 4 to its end, so the first four characters keep the default
        // color; the free_delivery string must be at least 4 characters long or setSpan throws.
        sp.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_99)),
            4,
            sp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvName.text = sp
        cbClick.isSelected = 1 == payType.freeDelivery
        cbClick.setOnClickListener {
            val isSelected = !it.isSelected
            it.isSelected = isSelected
            payType.freeDelivery = if (isSelected) 1 else 0
        }
        return view
    }
}
