/*
 * A Serializable tab entry holding order text fields plus mutable status and click state.
 */
package com.velmenia.seller.bean.order

import java.io.Serializable

class OrderDetailTabBean(var content: String, var orderStatusName: String, var orderCode: String, var orderFlag: String) : Serializable {
    var status = 0

    var isClick = false
}
