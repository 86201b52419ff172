/*
 * Holds the refund part of an order row. The price is a BigDecimal, so an amount such as 0.10
 * keeps its exact decimal value instead of a float approximation.
 */
package com.velmenia.seller.bean;

import java.math.BigDecimal;

/**
 * 订单列表中的退款信息。Starts with an empty status and a zero price, so a list row whose JSON
 * carries no refund reads "" and 0.
 */
public class RefundOrderInfoBean {

    private String refundStatus = "";               //退款状态
    private BigDecimal refundPrice = BigDecimal.ZERO; //退款金额

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public BigDecimal getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(BigDecimal refundPrice) {
        this.refundPrice = refundPrice;
    }
}
