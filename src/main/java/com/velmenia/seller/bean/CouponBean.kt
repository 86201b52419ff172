/*
 * Describes one coupon as display strings plus a select flag, and is Serializable so it can be
 * passed with Java serialization. toString emits JSON-shaped text whose key order differs from
 * field order and whose select is an unquoted boolean.
 */
package com.velmenia.seller.bean

import java.io.Serializable

class CouponBean:Serializable {

    /**
     * 有效期结束时间
     */
    var endTime: String="";

    /**
     * 优惠券code
     */
    var couponCode: String="";

    /**
     * 优惠券类型名称
     */
    var couponTypeName: String="";

    /**
     * 优惠券名称
     */
    var couponName: String="";

    /**
     * 状态
     */
    var statusName: String="";

    /**
     * 有效期开始时间
     */
    var startTime: String="";

    /**
     * 领取方式名称
     */
    var obtainTypeName: String=""

    /**
     * 是否自动领取
     */
    var autoJoinFlag: String=""

    /**
     * 是否已选中
     */
    var select:Boolean=false

    /**
     * Separators are a comma plus a space, unlike AgentPayCustomerBean. A default coupon yields
     * {"endTime":"", "couponCode":"", ... "select":false}.
     */
    override fun toString():String{
        val sb = StringBuilder("{")
        sb.append("\"endTime\":\"").append(endTime).append("\", ")
        sb.append("\"couponCode\":\"").append(couponCode).append("\", ")
        sb.append("\"couponTypeName\":\"").append(couponTypeName).append("\", ")
        sb.append("\"couponName\":\"").append(couponName).append("\", ")
        sb.append("\"statusName\":\"").append(statusName).append("\", ")
        sb.append("\"obtainTypeName\":\"").append(obtainTypeName).append("\", ")
        sb.append("\"autoJoinFlag\":\"").append(autoJoinFlag).append("\", ")
        // startTime is written after autoJoinFlag, so the output order does not follow the
        // declaration order.
        sb.append("\"startTime\":\"").append(startTime).append("\", ")
        sb.append("\"select\":").append(select).append("}")

        return sb.toString()
    }


}
