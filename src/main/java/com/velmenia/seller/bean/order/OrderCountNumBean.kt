/*
 * Carries per-status order counts inside a BaseBean response. countNum stays null until it is
 * filled, and each count in Data defaults to zero.
 */
package com.velmenia.seller.bean.order

import com.velmenia.seller.bean.BaseBean
import java.math.BigDecimal

/**
 * ClassName: OrderCountNumBean
 */

class OrderCountNumBean : BaseBean() {

    /**
     * countNum : {"quotePrice":"2","deal":"0","toPay":"1","finish":"0","close":"4"}
     * message : 查询成功
     */
    var countNum: Data? = null

    class Data {
        /**
         * quotePrice : 2
         * deal : 0
         * toPay : 1
         * finish : 0
         * close : 4
         */
        var quotePrice = BigDecimal.ZERO
        /**
         * The counts are BigDecimal, so compare them with compareTo rather than equals, which also
         * checks scale.
         */
        var deal = BigDecimal.ZERO
        var finish = BigDecimal.ZERO
        var toPay = BigDecimal.ZERO
        var close = BigDecimal.ZERO
    }

}
