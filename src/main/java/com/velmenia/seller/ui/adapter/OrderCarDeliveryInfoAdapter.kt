/*
 * Binds vehicle delivery entries into list rows: one line joins plate, driver name and phone with
 * full-width commas, another shows the area name.
 */
package com.velmenia.seller.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.CarDeliveryInfoBean

class OrderCarDeliveryInfoAdapter : BaseQuickAdapter<CarDeliveryInfoBean.Data, BaseViewHolder>(R.layout.item_order_car_delivery_info), LoadMoreModule  {

   override fun convert(holder: BaseViewHolder, item: CarDeliveryInfoBean.Data) {

       holder.setText(R.id.tv_order_car_delivery_info_car_driver_phone, item.carNumber + "，" + item.driverName + "，" +item.telephone)  // 车牌号，司机姓名， 司机电话号码
       holder.setText(R.id.tv_order_car_delivery_info_area_name, item.areaName)

       // setGone hides the view when its flag is true, so the check view disappears for selected
       // entries and shows otherwise.
       holder.setGone(R.id.tv_order_car_delivery_info_check,item.isSelect)

    }

}
