/*
 * Holds an order's recorded times as strings next to one integer close timestamp, Serializable,
 * and toString renders all eight fields as one object-style string.
 */
package com.velmenia.seller.bean.order

import java.io.Serializable

class OrderTimesBean : Serializable{
    var toPayCloseTimeStamp: Int = 0
    var cancelTime: String = ""
    var createDateTime: String = ""
    var expectedDeliveryTime: String = ""
    var finishTime: String = ""
    var offerTime: String = ""
    var payTime: String = ""
    var applyStopDeliveryTime:String = ""

    /**
     * The string times are wrapped in single quotes, while toPayCloseTimeStamp is written bare as
     * a number.
     */
    override fun toString(): String {
        return "{\"cancelTime\":'$cancelTime', \"createDateTime\":'$createDateTime', \"expectedDeliveryTime\":'$expectedDeliveryTime', \"finishTime\":'$finishTime', \"offerTime\":'$offerTime', \"payTime\":'$payTime', \"toPayCloseTimeStamp\":$toPayCloseTimeStamp, \"applyStopDeliveryTime\":'$applyStopDeliveryTime'}"
    }
}
