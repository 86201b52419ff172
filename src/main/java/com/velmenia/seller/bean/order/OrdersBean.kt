/*
 * One page of orders beside recode and msg; datalist starts empty and can be appended to.
 */
package com.velmenia.seller.bean.order

import com.velmenia.seller.bean.BaseBean
import com.velmenia.seller.bean.StoreOrderListDTOBean

//订单列表
class OrdersBean : BaseBean() {

    var total: Int = 0                                                  //总条目数
    var datalist: MutableList<StoreOrderListDTOBean> = mutableListOf()  //订单
}
