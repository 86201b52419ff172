/*
 * Serializable freight rule that links a customer code and id to a delivery cost and an order
 * amount. The money getters round to two decimals, while toString shows the stored values.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class FreightConfigsBean implements Serializable {
    private String customerCode;
    private BigDecimal deliveryCost;
    private String id;
    private BigDecimal orderAmount;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public BigDecimal getDeliveryCost() {
        // Rounds half up to two decimals on every read, so 12.345 gives 12.35 and 5 gives 5.00. A
        // null field throws NullPointerException here.
        return deliveryCost.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public void setDeliveryCost(BigDecimal deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getOrderAmount() {
        // Rounds the same way as getDeliveryCost, so 99.995 gives 100.00.
        return orderAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Uses the unrounded fields, so a cost of 12.345 prints as 12.345 here.
     */
    @Override
    public String toString() {
        return "{" +
                "\"customerCode\":\"" + customerCode + '\"' +
                ",\"deliveryCost\":" + deliveryCost +
                ",\"id\":\"" + id + '\"' +
                ",\"orderAmount\":" + orderAmount +
                '}';
    }
}
