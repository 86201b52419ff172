/*
 * A plain holder for a payment's type, status, pay-on-behalf flag and payer details, all strings
 * defaulting to empty. toString is not overridden.
 */
package com.velmenia.seller.bean

class PaymentBean {

    /**
     * 支付方式
     */
    var paymentType: String=""

    /**
     * 支付状态
     */
    var paymentStatus: String=""

    /**
     * 支付方式名称
     */
    var paymentTypeName: String=""

    /**
     * 代付标识
     */
    var agentPayFlag: String=""

    var payCustomerCode:String=""
    var payCustomerName:String=""
    var payCustomerPhone:String=""
    var payMethod:String=""

}
