/*
 * Binds each of the user's live sessions to a card with cover, status badge, title, code, start
 * time and an action button. The button's label and the badge color come from liveStatus, and
 * disableFlag turns the button off. Every button tap goes to the one shared onClickListener, which
 * finds the row through the position stored as a tag.
 */
package com.velmenia.seller.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.live.LiveMineBean
import com.velmenia.seller.util.Tools

class MyLivePusherAdapter :
    BaseQuickAdapter<LiveMineBean.Data, BaseViewHolder>(
        R.layout.item_my_live_pusher
    ), LoadMoreModule {

    var onClickListener: View.OnClickListener? = null

    override fun convert(holder: BaseViewHolder, item: LiveMineBean.Data) {
        val liveImage = holder.getView<ImageView>(R.id.iv_item_my_live_pusher_image)
        Tools.initGlide(context, item.liveCoverUrl, liveImage, R.drawable.ic_empty_live_pusher)
        val liveState = holder.getView<TextView>(R.id.tv_item_my_live_pusher_state_flag)
        liveState.text = item.liveStatusName
        val liveClick = holder.getView<TextView>(R.id.tv_item_my_live_pusher_state_click)
        // Status "10" gets the green badge and the start label; every other status gets the red
        // badge and the resume label.
        if ("10" == item.liveStatus) {
            liveState.setBackgroundResource(R.drawable.bg_corner_green_shape_2dp)
            liveClick.text = "开始直播"
        } else {
            liveState.setBackgroundResource(R.drawable.bg_corner_red_shape_2dp)
            liveClick.text = "恢复直播"
        }
        holder.setText(R.id.tv_item_my_live_pusher_name, item.title)
        holder.setText(R.id.tv_item_my_live_pusher_code, "直播编号 " + item.liveCode)
        holder.setText(R.id.tv_item_my_live_pusher_time, "直播时间 " + item.startTime)
        // Only "1" disables; any other value re-enables the button, which recycled rows need.
        val isDisable = item.disableFlag == "1"
        liveClick.isEnabled = !isDisable
        liveClick.setTextColor(
            ContextCompat.getColor(
                context, if (isDisable) R.color.text_hint else R.color.orange
            )
        )
        // Stores the position under key_A for the shared listener; the value is the position at
        // bind time.
        liveClick.setTag(R.id.key_A, holder.adapterPosition)
        liveClick.setOnClickListener(onClickListener)
    }
}
