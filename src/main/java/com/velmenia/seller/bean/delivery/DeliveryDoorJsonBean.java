/*
 * Collects the details of a delivery order handed over at a store and renders them as JSON text
 * through fastjson. Callers fill the fields through the setters and then call toString to get the
 * text. logisticsType is fixed when the object is built and has no accessor, so it only ever
 * reaches the output through toString.
 */
package com.velmenia.seller.bean.delivery;

import com.alibaba.fastjson.JSONObject;

/**
 * Serialised through toString, which builds the JSON text with the fields in the order written
 * there.
 */
public class DeliveryDoorJsonBean {

    /**
     * Every instance carries this value, because no setter or getter touches it.
     */
    private String logisticsType = "40";
    private String deliveryOrderCode; //配送单号
    private String shortName; //线下门店简称
    private String supportedTime; //营业时间
    private String consignorName; //联系人
    private String consignorAddress; //取货地址
    private String consignorPhone; //预留手机号
    private String memo; //备注

    public String getDeliveryOrderCode() {
        return deliveryOrderCode;
    }

    public void setDeliveryOrderCode(String deliveryOrderCode) {
        this.deliveryOrderCode = deliveryOrderCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSupportedTime() {
        return supportedTime;
    }

    public void setSupportedTime(String supportedTime) {
        this.supportedTime = supportedTime;
    }

    public String getConsignorName() {
        return consignorName;
    }

    public void setConsignorName(String consignorName) {
        this.consignorName = consignorName;
    }

    public String getConsignorAddress() {
        return consignorAddress;
    }

    public void setConsignorAddress(String consignorAddress) {
        this.consignorAddress = consignorAddress;
    }

    public String getConsignorPhone() {
        return consignorPhone;
    }

    public void setConsignorPhone(String consignorPhone) {
        this.consignorPhone = consignorPhone;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        // Values are escaped as JSON strings. An unset field appears as the string "null" rather
        // than JSON null.
        JSONObject json = new JSONObject(true);
        // Keys come out in the order of these put calls, not the order of the field declarations,
        // because the ordered JSONObject keeps insertion order; that is why deliveryOrderCode
        // comes before logisticsType.
        json.put("deliveryOrderCode", String.valueOf(deliveryOrderCode));
        json.put("logisticsType", String.valueOf(logisticsType));
        json.put("shortName", String.valueOf(shortName));
        json.put("supportedTime", String.valueOf(supportedTime));
        json.put("consignorName", String.valueOf(consignorName));
        json.put("consignorAddress", String.valueOf(consignorAddress));
        json.put("consignorPhone", String.valueOf(consignorPhone));
        json.put("memo", String.valueOf(memo));
        // Example: with only deliveryOrderCode set to A1, the text begins
        // {"deliveryOrderCode":"A1","logisticsType":"40","shortName":"null", and every later key
        // also holds the string null.
        return json.toJSONString();
    }
}
