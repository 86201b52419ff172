/*
 * Describes one promotion with display strings, a code and a selection flag, and is Serializable
 * like CouponBean. toString emits JSON-shaped text with comma-plus-space separators in declaration
 * order and ends with select as an unquoted boolean.
 */
package com.velmenia.seller.bean

import java.io.Serializable

class PromotionBean:Serializable {

    /**
     * 优惠结束时间
     */
    var endTime: String="";

    /**
     * 优惠标签
     */
    var promotionLabel: String="";

    /**
     * 优惠名称
     */
    var promotionName: String="";

    /**
     * 优惠状态名称
     */
    var promotionStatusName: String="";

    /**
     * 优惠类型名称
     */
    var promotionTypeName: String="";


    /**
     * 优惠开始时间
     */
    var startTime: String="";

    /**
     * 优惠code
     */
    var promotionCode: String=""


    /**
     * 是否已选中
     */
    var select:Boolean=false

    /**
     * A default instance prints {"endTime":"", "promotionLabel":"", ... "promotionCode":"",
     * "select":false}, with every string value quoted and select not quoted.
     */
    override fun toString():String{
        val sb = StringBuilder("{")
        sb.append("\"endTime\":\"").append(endTime).append("\", ")
        sb.append("\"promotionLabel\":\"").append(promotionLabel).append("\", ")
        sb.append("\"promotionName\":\"").append(promotionName).append("\", ")
        sb.append("\"promotionStatusName\":\"").append(promotionStatusName).append("\", ")
        sb.append("\"promotionTypeName\":\"").append(promotionTypeName).append("\", ")
        sb.append("\"startTime\":\"").append(startTime).append("\", ")
        sb.append("\"promotionCode\":\"").append(promotionCode).append("\", ")
        // The closing brace is appended on this line, so any new field must be written before it.
        sb.append("\"select\":").append(select).append("}")

        return sb.toString()
    }
}
