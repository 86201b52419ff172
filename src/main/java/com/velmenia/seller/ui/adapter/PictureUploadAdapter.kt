/*
 * Binds delivery vouchers in a list adapter whose base takes the layout from getItemResource and
 * calls getItemView for each row. Rows with an imageId show the voucher image from imageUrl, and
 * all others show a text view.
 */
package com.velmenia.seller.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.velmenia.seller.R
import com.velmenia.seller.bean.delivery.DeliveryDetailBean
import com.velmenia.seller.util.Tools

class PictureUploadAdapter(context: Context, data: List<DeliveryDetailBean.Voucher>) : AbstractCommonListAdapter<DeliveryDetailBean.Voucher>(context, data) {

    override fun getItemResource(): Int {
        return R.layout.item_picture_upload
    }

    override fun getItemView(position: Int, convertView: View, holder: ViewHolder): View {

        val voucher = getItem(position)

        val iv = holder.getView<ImageView>(R.id.iv_item_picture_upload)
        val tv = holder.getView<View>(R.id.tv_item_picture_upload)

        // Both views are reset first because convertView is reused. The image goes INVISIBLE and
        // keeps its space, while the text goes GONE.
        iv.visibility = View.INVISIBLE
        tv.visibility = View.GONE

        when{
            !Tools.isEmpty(voucher?.imageId) -> {
                iv.visibility = View.VISIBLE
                Tools.initGlide(context,voucher?.imageUrl,iv)
            }
            else -> tv.visibility = View.VISIBLE
        }

        return convertView
    }

}
