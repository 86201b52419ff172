/*
 * Holds an int start and end pair whose toString builds a JSON object with both keys.
 */
package com.velmenia.seller.bean.order

class OrderDetailProductIntegerBean(var start : Int, var end : Int){

    override fun toString(): String {
        return "{\"start\":$start,\"end\":$end}"
    }
}
