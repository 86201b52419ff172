/*
 * Holds one delivery order's code and status as strings and prints them as a flat JSON-like object
 * through toString; being Serializable, it can be written out by Java serialization.
 */
package com.velmenia.seller.bean.delivery;

import java.io.Serializable;

public class DeliveryOrdersBean implements Serializable {

    private String deliveryOrderCode;//配送单号
    private String deliveryStatus;//配送状态

    public String getDeliveryOrderCode() {
        return deliveryOrderCode;
    }

    public void setDeliveryOrderCode(String deliveryOrderCode) {
        this.deliveryOrderCode = deliveryOrderCode;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    @Override
    public String toString() {
        // Both values are placed between quotes as they are, so a null field prints as the quoted
        // text null.
        return "{\"deliveryOrderCode\":\"" + deliveryOrderCode +
                "\",\"deliveryStatus\":\"" + deliveryStatus +
                "\"}";
    }
}
