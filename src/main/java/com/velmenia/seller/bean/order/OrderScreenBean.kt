/*
 * Holds the order-list filter choices as Serializable fields so the whole set can be passed as one
 * value, and toString renders them as a single JSON-style object string.
 */
package com.velmenia.seller.bean.order

import java.io.Serializable

class OrderScreenBean : Serializable {
    var selectOrderType: Int = 0
    var applyStopDelivery: String = ""
    var shipment: String = ""
    var paymentType: String = ""
    var agentPayFlag: String = ""
    var logisticsType: String = ""
    var refundStatus: String = ""
    var beginDate: String = ""
    var endDate: String = ""
    var orderType: String = ""
    var paymentSituation: String = ""
    /**
     * Writes each string filter as a double-quoted member in declaration order, inserting values
     * as they stand; selectOrderType is left out of the text.
     */
    override fun toString(): String {
        return "{\"applyStopDelivery\":\"$applyStopDelivery\", \"shipment\":\"$shipment\", \"paymentType\":\"$paymentType\", \"agentPayFlag\":\"$agentPayFlag\", \"logisticsType\":\"$logisticsType\", \"refundStatus\":\"$refundStatus\", \"beginDate\":\"$beginDate\", \"endDate\":\"$endDate\", \"orderType\":\"$orderType\", \"paymentSituation\":\"$paymentSituation\"}"
    }


}
