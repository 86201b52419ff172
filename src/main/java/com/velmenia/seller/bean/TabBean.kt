/*
 * Response holder, extending BaseBean, grouping one order summary with lists of delivery and
 * return order summaries; each nested class pairs a code with a status and its display name.
 */
package com.velmenia.seller.bean

import java.math.BigDecimal

class TabBean : BaseBean() {

    /**
     * Nullable, unlike the two lists, which start empty, so readers must check it before use.
     */
    var order: OrderTabData? = null
    var deliveryOrders: ArrayList<DeliveryTabData> = arrayListOf()
    var returnOrders: ArrayList<ReturnTabData> = arrayListOf()

    class OrderTabData {
        var orderCode = ""
        var orderStatus: BigDecimal = BigDecimal.ZERO
        var orderStatusName = ""
    }

    class DeliveryTabData {
        var deliveryOrderCode = ""
        var deliveryStatus: BigDecimal = BigDecimal.ZERO
        var deliveryStatusName = ""
    }

    class ReturnTabData {
        var returnOrderCode = ""
        /**
         * Return status is a String here, while order and delivery statuses are BigDecimal.
         */
        var returnOrderStatus = ""
        var returnOrderStatusName = ""
    }

}
