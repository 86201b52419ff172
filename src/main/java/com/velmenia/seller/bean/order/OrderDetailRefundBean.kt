/*
 * Holds refund data for one order as strings: codes, reason, status, trade info and generateTime.
 * The amount is a BigDecimal that starts at zero, which avoids floating-point rounding.
 */
package com.velmenia.seller.bean.order

import java.math.BigDecimal

class OrderDetailRefundBean {

    var orderCode: String = ""
    var refundPrice: BigDecimal = BigDecimal.ZERO
    var refundReason: String = ""
    var generateTime: String = ""
    var information: String = ""
    var voucher: String = ""
    var refundStatus: String = ""
    var refundStatusName: String = ""
    var refundCode: String = ""
    var tradeType: String = ""
    var tradeChannel: String = ""
}
