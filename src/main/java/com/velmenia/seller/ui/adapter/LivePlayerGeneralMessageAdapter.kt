/*
 * Renders each chat message as one line made of a colored sender prefix and then the message text.
 * The prefix is the reply form when the message is a reply, the fixed host prefix when it is
 * judged to come from the host, and otherwise the sender's nickname with a default for empty
 * names.
 */
package com.velmenia.seller.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.live.LiveBarrageMessage

class LivePlayerGeneralMessageAdapter :
    BaseQuickAdapter<LiveBarrageMessage, BaseViewHolder>(R.layout.item_live_pusher_message) {

    var ownerId = ""

    override fun convert(holder: BaseViewHolder, item: LiveBarrageMessage) {
        val message = holder.getView<TextView>(R.id.tv_item_live_player_message)
        // A message counts as from the host when its type is 1 or when its sender equals a
        // non-empty ownerId, so the empty default never matches an empty sender.
        val isPusher = item.messageFromType == 1 || (ownerId.isNotEmpty() && ownerId == item.sender)
        val nickName = if (item.isReply) {
            "主播 回复 @${item.replyNick.ifEmpty { "用户" }}："
        } else {
            if (isPusher) "主播：" else "${item.nickName.ifEmpty { "用户" }}："
        }
        val spannableString = SpannableString("$nickName${item.text}")
        // The span runs from 0 to the prefix length, so only the prefix is colored; a 3-character
        // prefix colors indices 0 to 2.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.im_blue)),
            0,
            nickName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        message.text = spannableString
    }
}
