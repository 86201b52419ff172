package com.velmenia.seller.bean.order

import java.math.BigDecimal

/**
 * ClassName: OrderAgentPayJsonBean
 */
class OrderAgentPayJsonBean  {
    var payTime = ""  // 投资订单付款时间
    /**
     * The default of -1 marks an amount that was never set, as distinct from a real zero order.
     */
    var orderPrice = BigDecimal(-1)  // 订单金额
    var paymentTypeName = ""  // 支付方式
    var agentPayOrderCode = ""  // 代下单号
    var customerName = ""  // 客户名字
    var telephone = ""  // 客户电话
    var customerCode = ""  // 客户code
    var refundCode = ""  // 退款单号
}
