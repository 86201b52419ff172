package com.velmenia.seller.bean.order

import com.velmenia.seller.bean.BaseBean

import java.math.BigDecimal

class OrderReturnListBean: BaseBean() {
    var total = 0
    var returnOrders = arrayListOf<Data>()

    class Data {
        var agentPayFlag = 0
        var customerCode = ""
        var createTime = ""
        var customerName = ""
        var returnAmount = BigDecimal.ZERO
        var returnOrderCode = ""
        var returnOrderStatus = ""
        var returnOrderStatusName = ""
        // ReturnOrderProduct is the nested product class below, not this return-order Data, so each
        // entry holds product fields.
        var returnOrderProducts = arrayListOf<ReturnOrderProduct>()
        var createTimeStamp = BigDecimal(0)

        class ReturnOrderProduct {
            var productCode = ""
            var productName = ""
            var productUrl = ""
            var returnOrderCode = ""
        }
    }
}
