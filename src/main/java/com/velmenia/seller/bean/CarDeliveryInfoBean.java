/*
 * Parses the list of delivery cars from a response, with recode and msg from BaseBean. Each Data
 * row holds one car and its driver plus a select flag for the screen. toString turns a row into
 * JSON text through its getters, and the setters let fastjson rebuild it on the other side.
 */
package com.velmenia.seller.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 免车配送的车辆信息列表。The list stays null when the response carries none.
 */
public class CarDeliveryInfoBean extends BaseBean {

    private List<Data> carDeliveryInfoDatas;

    public List<Data> getCarDeliveryInfoDatas() {
        return carDeliveryInfoDatas;
    }

    public void setCarDeliveryInfoDatas(List<Data> carDeliveryInfoDatas) {
        this.carDeliveryInfoDatas = carDeliveryInfoDatas;
    }

    /**
     * 一辆配送车辆。select only marks the row picked on screen; it travels in the JSON of toString
     * as well.
     */
    public static class Data {

        private String carNumber;   //车牌号
        private String driverName;  //司机姓名
        private String telephone;   //司机电话
        private String areaName;    //配送区域
        private boolean select;     //是否选中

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

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        /**
         * fastjson names a boolean getter starting with is by the rest of its name, so this writes
         * the key select and setSelect reads it back.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public String toString() {
            // Passed between screens as the "BEAN" extra and parsed back with fastjson.
            return JSON.toJSONString(this);
        }
    }
}
