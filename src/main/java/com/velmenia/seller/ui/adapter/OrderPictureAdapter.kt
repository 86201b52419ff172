/*
 * Shows a grid of order pictures, loading each picturePath with a no_picture placeholder. An entry
 * whose picturePath is "-1" is drawn as a text cell instead of an image.
 */
package com.velmenia.seller.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.StoreOrderDetailsBean
import com.velmenia.seller.util.Tools

class OrderPictureAdapter : BaseQuickAdapter<StoreOrderDetailsBean, BaseViewHolder>(R.layout.item_image_standard), LoadMoreModule  {

   override fun convert(holder: BaseViewHolder, item: StoreOrderDetailsBean) {

       val tv = holder.getView<TextView>(R.id.tv_text_standard)
       val iv = holder.getView<ImageView>(R.id.iv_picture_standard)

        // Both views are set on each bind because holders are recycled; skipping one branch's
        // assignments would leave the previous item's visibility.
        if ("-1" == item.picturePath){
            tv.visibility = View.VISIBLE
            iv.visibility = View.GONE
        }else{
            tv.visibility = View.GONE
            iv.visibility = View.VISIBLE
            Tools.initGlide(context, item.picturePath, iv, R.mipmap.no_picture)
        }
    }

}
