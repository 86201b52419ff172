/*
 * Builds the request body for shipping a delivery order by car: the order code, the logistics
 * type, the car and driver, and a note. Every field is a settable String with no default.
 */
package com.velmenia.seller.bean.delivery;

import com.alibaba.fastjson.JSON;

/**
 * 车辆配送发货（免车、租车、其他）  json对应的bean，toString is the body of Constant.URL_DELIVERY.
 */
public class DeliveryCarJsonBean {

    private String deliveryOrderCode;   //发货单号
    /**
     * Set by the caller for each car mode; unlike the fixed "20" in DeliveryLogisticsJsonBean,
     * nothing here defaults it.
     */
    private String logisticsType;       //物流类型
    private String carNumber;           //车牌号码
    private String driverName;          //司机姓名
    private String driverPhone;         //司机电话
    private String memo;                //备注

    public String getDeliveryOrderCode() {
        return deliveryOrderCode;
    }

    public void setDeliveryOrderCode(String deliveryOrderCode) {
        this.deliveryOrderCode = deliveryOrderCode;
    }

    public String getLogisticsType() {
        return logisticsType;
    }

    public void setLogisticsType(String logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        // Keys follow the getters, so the driver's number goes out as driverPhone, while
        // CarDeliveryInfoBean.Data names the same kind of number telephone.
        return JSON.toJSONString(this);
    }
}
