/*
 * Holds the detail of one return order as mutable properties: the outer bean wraps a nullable
 * Data, which carries order-level text and amounts, a list of product lines and an
 * AgentPayCustomerBean. Inside Data, text fields start empty and amounts start at BigDecimal.ZERO,
 * so readers get defaults rather than nulls.
 */
package com.velmenia.seller.bean.order

import com.velmenia.seller.bean.AgentPayCustomerBean
import com.velmenia.seller.bean.BaseBean

import java.math.BigDecimal

class OrderDetailReturnBean : BaseBean() {
    /**
     * Stays null until assigned, so callers must null-check it before reading any field.
     */
    var returnOrder: Data? = null

    class Data {
        var agentPayFlag = 0
        var closeTime = ""
        var confirmTime = ""
        var createTime = ""
        var customerCode = ""
        var customerName = ""
        var deliveryOrderCode = ""
        var finishedTime = ""
        var merchantCode = ""
        var payType = ""
        var relOutbondOrderCode = ""
        var relReturnOrderCode = ""
        /**
         * Amounts use BigDecimal rather than a floating type, so decimal values stay exact.
         */
        var returnAmount = BigDecimal.ZERO
        var returnOrderAddress = ""
        var returnOrderCode = ""
        var returnOrderPhone = ""
        var memo = ""
        var sellerMemo = ""
        var sellerMemoTime = ""
        var returnOrderStatus = ""
        var returnOrderStatusName = ""
        var returnOrderUser = ""
        var returnProductAmount = BigDecimal.ZERO
        var orderCode = ""
        var logisticsAmount = BigDecimal.ZERO
        var closeReason = ""
        var checkTime = ""

        var refundTime = ""
        var refundPrice = BigDecimal.ZERO
        var points = BigDecimal.ZERO

        var refundCode = ""

        /**
         * Starts as an empty list, and its non-null type keeps Kotlin code from setting it to
         * null.
         */
        var returnOrderProducts = arrayListOf<ReturnOrderProduct>()

        /**
         * One returned product line, where quantities are also BigDecimal, so fractional
         * quantities stay exact.
         */
        class ReturnOrderProduct {
            var actualPrice = BigDecimal.ZERO
            var actualQuantity = BigDecimal.ZERO
            var applyQuantity = BigDecimal.ZERO
            var measureUnit = ""
            var packingUnit = ""
            var productCode = ""
            var productName = ""
            var productPoint = BigDecimal.ZERO
            var productUrl = ""
            var referencePrice = BigDecimal.ZERO
            var referenceTotalPrice = BigDecimal.ZERO
        }

        /**
         * Built eagerly with the no-argument constructor, so it is never null by default.
         */
        var agentRefundCustomer = AgentPayCustomerBean()
    }
}
