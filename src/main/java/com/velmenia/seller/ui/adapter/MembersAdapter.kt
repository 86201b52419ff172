/*
 * Shows member rows with avatar, phone and name, coloring the first occurrence of the current
 * search text in orange in both the phone and the customer name. setSearch only stores the term
 * used at bind time, so rows must be rebound for a new term to show. The right-hand text and the
 * choice between arrow and invite button depend on the apply-check status. Tapping invite passes
 * the row's customer code and id to the registered listener.
 */
package com.velmenia.seller.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.member.MemberSearchItemBean
import com.velmenia.seller.util.Tools

class MembersAdapter :
    BaseQuickAdapter<MemberSearchItemBean, BaseViewHolder>(
        R.layout.item_members
    ), LoadMoreModule {

    /**
     * Term to highlight, read in convert and set through setSearch.
     */
    private var search: String? = null

    private var onMembersListener: OnMembersListener? = null

    override fun convert(holder: BaseViewHolder, item: MemberSearchItemBean) {
        val ivHeadPic = holder.getView<ImageView>(R.id.iv_item_members_pic_user)
        Tools.initGlide(context, item.topPicture, ivHeadPic, R.mipmap.pic_user)
        val phone = item.telephone
        val phoneText = holder.getView<TextView>(R.id.tv_item_members_phone)
        if (!Tools.isEmpty(phone)) {
            val phoneStyle = SpannableString(phone)
            if (!Tools.isEmpty(search) && phone.contains(search!!)) {
                // Only the first match is colored: for phone "13812" and search "12", indexOf
                // gives 3 and the span covers 3 to 5.
                val index = phone.indexOf(search!!)
                phoneStyle.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.orange
                        )
                    ),
                    index,
                    index + search!!.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            phoneText.text = phoneStyle
        } else {
            phoneText.text = ""
        }
        val arrowRight = holder.getView<View>(R.id.iv_item_members_arrow_right)
        val tvInvitation = holder.getView<View>(R.id.tv_item_members_invitation)
        val name = holder.getView<TextView>(R.id.tv_item_members_customer_name)
        name.ellipsize = TextUtils.TruncateAt.END
        name.maxLines = 1
        val customerMemoName = item.customerMemoName//备注
        val customerName = item.customerName
        // Without a memo name only the customer name is shown; with one, the memo is appended in
        // brackets.
        if (Tools.isEmpty(customerMemoName)) {
            val customerNameStyle = SpannableString(customerName)
            if (!Tools.isEmpty(search) && customerName.contains(search!!)) {
                val index = customerName.indexOf(search!!)
                customerNameStyle.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.orange
                        )
                    ),
                    index,
                    index + search!!.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            name.text = customerNameStyle
        } else {
            val customerNameStyle =
                SpannableString("$customerName（备注名：$customerMemoName）")
            // The match is searched only in customerName, and since the name starts the combined
            // text, the same index is valid there; a match inside the memo is not highlighted.
            if (!Tools.isEmpty(search) && customerName.contains(search!!)) {
                val index = customerName.indexOf(search!!)
                customerNameStyle.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.orange
                        )
                    ),
                    index,
                    index + search!!.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Greys everything after the name, which is the bracketed memo part: for a 2-character
            // name the span runs from 2 to the end.
            customerNameStyle.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.black_99
                    )
                ),
                customerName.length,
                customerNameStyle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            name.text = customerNameStyle
        }
        // Both views are reset before the status switch so a recycled row does not keep the
        // visibility from its previous status.
        arrowRight.visibility = View.GONE
        tvInvitation.visibility = View.GONE
        // Status "10" shows the apply time with the arrow, "20" shows the buy type with the arrow,
        // and any other status shows the buy type with the invite button in place of the arrow.
        when (item.applyCheckStatus) {
            "10" -> {
                arrowRight.visibility = View.VISIBLE
                holder.setText(R.id.tv_item_members_right_content, item.applyTime)
            }
            "20" -> {
                arrowRight.visibility = View.VISIBLE
                holder.setText(R.id.tv_item_members_right_content, item.buyTypeName)
            }
            else -> {
                tvInvitation.visibility = View.VISIBLE
                holder.setText(R.id.tv_item_members_right_content, item.buyTypeName)
            }
        }
        // The lambda reads onMembersListener when tapped, so a listener set after binding still
        // receives the call; with none set, the tap does nothing.
        tvInvitation.setOnClickListener {
            onMembersListener?.onPage(
                it.context,
                item.customerCode,
                item.customerId
            )
        }
    }

    fun setSearch(search: String?) {
        this.search = search
    }

    fun setOnMembersListener(onMembersListener: OnMembersListener?) {
        this.onMembersListener = onMembersListener
    }

    interface OnMembersListener {
        fun onPage(context: Context, customerCode: String, customerId: String)
    }
}
