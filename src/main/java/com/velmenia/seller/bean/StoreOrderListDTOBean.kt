/*
 * Holds one store order as a mutable data holder: status code and name, customer, prices, refund
 * info, line items, payments and creation time, with every field starting from a non-null default.
 */
package com.velmenia.seller.bean

import com.velmenia.seller.bean.order.OrderPricesBean
import java.math.BigDecimal

class StoreOrderListDTOBean {
    var orderStatus : Int = 0
    var remainDeliveryQuantity : Int = 0
    var applyStopDelivery : String = ""
    var customerCode : String = ""
    var customerName : String = ""
    var id : String = ""
    var logisticsPriceType : String = ""
    var logisticsType : String = ""
    var orderPrices = OrderPricesBean()
    var orderStatusName : String = ""
    var refundOrderInfo = RefundOrderInfoBean()
    /**
     * Starts as an empty mutable list, so code iterating line items never needs a null check.
     */
    var storeOrderDetails: MutableList<StoreOrderDetailsBean>  = mutableListOf()
    var storePurchaseOrderCode : String = ""
    var createTimeStamp : BigDecimal = BigDecimal.ZERO
    var payments : MutableList<PaymentBean>  = mutableListOf()
    var orderType : String = ""
    var bookStatus : String = ""
}
