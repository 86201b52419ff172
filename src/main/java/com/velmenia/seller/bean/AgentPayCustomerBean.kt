/*
 * Carries a pay-on-behalf customer's code, phone and name as strings defaulting to empty, and
 * renders them through toString as JSON-shaped text.
 */
package com.velmenia.seller.bean

import java.io.Serializable

/**
 * 代付客户信息Bean
 *
 */
class AgentPayCustomerBean :Serializable{

    /**
     * 客户编码
     */
    var customerCode:String=""


    /**
     * 电话
     */
    var telephone:String=""

    /**
     * 代付客户姓名
     */
    var customerName:String=""

    /**
     * A default instance prints {"customerCode":"","telephone":"","customerName":""}, and
     * PaymentDTOBean embeds this output unquoted as a nested object.
     */
    override fun toString():String{
        val sb = StringBuilder("{")
        sb.append("\"customerCode\":\"").append(customerCode).append("\",")
        sb.append("\"telephone\":\"").append(telephone).append("\",")
        sb.append("\"customerName\":\"").append(customerName).append("\"")
        sb.append("}")
        return sb.toString()
    }

}
