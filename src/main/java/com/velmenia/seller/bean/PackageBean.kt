/*
 * Holds one package's code, name, status and validity window as strings with a selection flag, and
 * renders them through toString as JSON-shaped text. Unlike the coupon and promotion beans, it
 * does not implement Serializable.
 */
package com.velmenia.seller.bean

class PackageBean {

    /**
     * 套餐code
     */
    var packageCode: String="";

    /**
     * 套餐名称
     */
    var packageName: String="";

    /**
     * 状态
     */
    var packageStatusName: String="";

    /**
     * 开始时间
     */
    var startTime: String="";
    /**
     * 结束时间
     */
    var endTime: String="";

    /**
     * Defaults to unselected, and toString writes it as an unquoted true or false.
     */
    var select:Boolean=false

    override fun toString():String{
        val sb = StringBuilder("{")
        sb.append("\"endTime\":\"").append(endTime).append("\", ")
        sb.append("\"packageCode\":\"").append(packageCode).append("\", ")
        sb.append("\"packageStatusName\":\"").append(packageStatusName).append("\", ")
        sb.append("\"packageName\":\"").append(packageName).append("\", ")
        sb.append("\"startTime\":\"").append(startTime).append("\", ")
        sb.append("\"select\":").append(select).append("}")

        return sb.toString()
    }

}
