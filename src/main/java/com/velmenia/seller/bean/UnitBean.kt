/*
 * Describes a quantity in a unit with its price and an optional conversion rate, and renders
 * itself as fastjson JSON text.
 */
package com.velmenia.seller.bean

import com.alibaba.fastjson.JSONObject
import java.math.BigDecimal

class UnitBean {
    var quantity: String = ""
    var unit: String = ""
    var price: BigDecimal = BigDecimal.ZERO
    var translateRate: BigDecimal? = null

    override fun toString(): String {
        JSONObject().apply {
            put("quantity", quantity)
            put("unit", unit)
            put("price", price)
            put("translateRate", translateRate)
            // Because apply is inline, this return exits toString itself with the built object's
            // JSON text.
            return this.toJSONString()
        }
    }
}
