/*
 * Builds the JSON text for closing an order from three string fields. It uses an ordered fastjson
 * object, so the keys always appear as closeReason, orderStatus, sellerMemo.
 */
package com.velmenia.seller.bean.order;

import com.alibaba.fastjson.JSONObject;

public class OrderCloseJsonBean {

    private String closeReason;
    private String orderStatus;
    private String sellerMemo;

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSellerMemo() {
        return sellerMemo;
    }

    public void setSellerMemo(String sellerMemo) {
        this.sellerMemo = sellerMemo;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject(true);
        // String.valueOf turns an unset field into the four-character string null, so every key is
        // always present and never holds JSON null.
        json.put("closeReason", String.valueOf(closeReason));
        json.put("orderStatus", String.valueOf(orderStatus));
        json.put("sellerMemo", String.valueOf(sellerMemo));
        return json.toJSONString();
    }
}
