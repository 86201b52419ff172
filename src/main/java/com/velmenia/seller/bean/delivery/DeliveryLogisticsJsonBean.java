/*
 * Collects an express shipment step by step: the delivery order code, the company chosen in the
 * picker, the tracking number and a note, with the type fixed.
 */
package com.velmenia.seller.bean.delivery;

import com.alibaba.fastjson.JSON;

/**
 * 快递物流发货  json对应的bean。Passed to the logistics company picker and back as the JSON of
 * toString, and sent as the body of Constant.URL_DELIVERY.
 */
public class DeliveryLogisticsJsonBean {

    /**
     * Fixed like DeliveryDoorJsonBean's "40": this body is only sent for express logistics. It has
     * no setter, so parsing the JSON back leaves it as it is.
     */
    private String logisticsType = "20";
    private String deliveryOrderCode;   //发货单号
    private String logisticsCompany;    //物流公司
    private String logisticsCode;       //快递单号
    private String memo;                //备注

    /**
     * Still written by toString because serialisation goes through getters, so the body always
     * carries logisticsType "20".
     */
    public String getLogisticsType() {
        return logisticsType;
    }

    public String getDeliveryOrderCode() {
        return deliveryOrderCode;
    }

    public void setDeliveryOrderCode(String deliveryOrderCode) {
        this.deliveryOrderCode = deliveryOrderCode;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        // fastjson omits null fields by default, so a company or tracking number not yet filled in
        // is absent from the JSON rather than sent as null.
        return JSON.toJSONString(this);
    }
}
