/*
 * Records one payment transaction: amounts as BigDecimal starting at zero, textual status, type
 * and serial fields, an integer pay-on-behalf flag and a nested AgentPayCustomerBean. toString
 * flattens all of it into JSON-shaped text and embeds the customer bean's own toString output as a
 * nested object, so a change to that format changes this one.
 */
package com.velmenia.seller.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * Java serialization of an instance also serializes agentPayCustomer, which works because
 * AgentPayCustomerBean implements Serializable.
 */
class PaymentDTOBean : Serializable {

    /**
     * 代付方式
     */
    var agentPayFlag: Int=0

    /**
     * 流水号
     */
    var flowNo: String=""

    /**
     * 订单金额
     */
    var orderPrice: BigDecimal = BigDecimal.ZERO

    /**
     * 支付时间
     */
    var payDateTime: String=""

    /**
     * 实际支付金额
     */
    var payTotalPrice: BigDecimal= BigDecimal.ZERO

    /**
     * 支付状态
     */
    var paymentStatus: String=""

    /**
     * 支付方式
     */
    var paymentType: String=""

    /**
     * 支付方式名称
     */
    var paymentTypeName: String=""

    /**
     * 支付流水号
     */
    var serialNo: String=""

    /**
     * 子支付类型
     */
    var subPayType: String=""

    /**
     * 子支付类型名称
     */
    var subPayTypeName: String=""

    /**
     * 支付备注
     */
    var payMemo: String=""


    /**
     * 代付单号
     */
    var agentPayOrderCode:String=""

    /**
     * 代付信息
     */
    var agentPayCustomer:AgentPayCustomerBean=AgentPayCustomerBean()

    override fun toString(): String {
        val sb = StringBuilder("{")
        sb.append("\"flowNo\":\"").append(flowNo).append("\",")
        // BigDecimal is appended unquoted through its toString, which keeps scale, so 12.50 prints
        // as 12.50 and not as 12.5.
        sb.append("\"orderPrice\":").append(orderPrice).append(",")
        sb.append("\"payDateTime\":\"").append(payDateTime).append("\",")
        sb.append("\"payTotalPrice\":").append(payTotalPrice).append(",")
        sb.append("\"paymentStatus\":\"").append(paymentStatus).append("\",")
        sb.append("\"paymentType\":\"").append(paymentType).append("\",")
        sb.append("\"paymentTypeName\":\"").append(paymentTypeName).append("\",")
        sb.append("\"serialNo\":\"").append(serialNo).append("\",")
        sb.append("\"subPayType\":\"").append(subPayType).append("\",")
        sb.append("\"subPayTypeName\":\"").append(subPayTypeName).append("\",")
        sb.append("\"payMemo\":\"").append(payMemo).append("\",")
        // agentPayFlag is an Int but is quoted here, so the default prints "agentPayFlag":"0".
        sb.append("\"agentPayFlag\":\"").append(agentPayFlag).append("\",")
        sb.append("\"agentPayOrderCode\":\"").append(agentPayOrderCode).append("\",")
        sb.append("\"agentPayCustomer\":").append(agentPayCustomer).append("}")

        return sb.toString()
    }
}
