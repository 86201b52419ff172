/*
 * Holds a refund record: RefundBean wraps an optional Data payload, and both classes implement
 * Serializable.
 */
package com.velmenia.seller.bean

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

class RefundBean : BaseBean(), Serializable {
    /**
     * Null until assigned, so read it with a null check before touching any refund field.
     */
    var refundOrderInfoVO: Data? = null

    class Data : Serializable {
        var agentPayFlag: Int = 0
        var orderCode: String = ""
        /**
         * The zero default is given scale 2, so it prints as 0.00 rather than 0.
         */
        var refundPrice: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
        var refundReason: String = ""
        var createTime: String = ""
        var voucher: String = ""
        var refundStatus: String = ""
        var refundStatusName: String = ""
        var refundCode: String = ""
        var tradeType: String = ""
        var refundType: String = ""
        var refundTypeName: String = ""
        var trxid: String = ""
        var tradeStatus: String = ""
        var tradeTime: String = ""
        var remark: String = ""
        var tradeStatusName: String = ""
        var customerCode: String = ""
        var merchantCode: String = ""
        var payCustomerCode: String = ""
        var payCustomerName: String = ""
        var payCustomerPhone: String = ""
    }
}
