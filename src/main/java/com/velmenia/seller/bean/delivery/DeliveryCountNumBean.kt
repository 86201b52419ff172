/*
 * Holds per-status delivery order counts, wrapped in a nested Data object under count.
 */
package com.velmenia.seller.bean.delivery

import com.velmenia.seller.bean.BaseBean
import java.math.BigDecimal

//统计配送单的数量
class DeliveryCountNumBean : BaseBean() {
    /**
     * Stays null until assigned, and every Data field starts at zero.
     */
    var count: Data? = null

    class Data() {
        var all: BigDecimal = BigDecimal.ZERO
        var deliveried: BigDecimal = BigDecimal.ZERO   //已发货
        var deal: BigDecimal = BigDecimal.ZERO  //备货中
        var affirm: BigDecimal = BigDecimal.ZERO
        var close: BigDecimal = BigDecimal.ZERO
    }
}
