/*
 * Holds a single nested Data record of four string fields on top of BaseBean, and gives both
 * levels a hand-built JSON-like toString. The outer toString embeds the Data object's own
 * toString, so the pair prints as one nested object.
 */
package com.velmenia.seller.bean.delivery;

import com.velmenia.seller.bean.BaseBean;

public class DeliveryAreaInfoBean extends BaseBean {

    /**
     * Public as well as exposed through the getter and setter, so callers can read or replace it
     * directly; it stays null until set.
     */
    public Data deliveryAreaInfoData;

    public DeliveryAreaInfoBean.Data getDeliveryAreaInfoData() {
        return deliveryAreaInfoData;
    }

    public void setDeliveryAreaInfoData(DeliveryAreaInfoBean.Data deliveryAreaInfoData) {
        this.deliveryAreaInfoData = deliveryAreaInfoData;
    }

    @Override
    public String toString() {
        // A null Data prints as the bare token null, with no quotes around it, so it reads as JSON
        // null.
        return "{\"deliveryAreaInfoData\":" + deliveryAreaInfoData +
                "}";
    }

    public static class Data {
        private String logisticsType; //快递类型

        private String area;  //配送区域
        private String address; //配送范围

        private String isSupport; //支持三方接单 1是 0否

        public String getLogisticsType() {
            return logisticsType;
        }

        public void setLogisticsType(String logisticsType) {
            this.logisticsType = logisticsType;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsSupport() {
            return isSupport;
        }

        public void setIsSupport(String isSupport) {
            this.isSupport = isSupport;
        }

        @Override
        public String toString() {
            // Each field is placed between quotes as it stands, so an unset field prints as the
            // quoted text null rather than JSON null.
            return "{\"logisticsType\":\"" + logisticsType +
                    "\",\"area\":\"" + area +
                    "\",\"address\":\"" + address +
                    "\",\"isSupport\":\"" + isSupport +
                    "\"}";
        }
    }
}
