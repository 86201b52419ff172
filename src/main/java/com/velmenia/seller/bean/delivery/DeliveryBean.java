/*
 * Parses one page of delivery orders: the total count and the rows, plus recode and msg from
 * BaseBean. Each DeliveryList holds one delivery order's codes, statuses, total price, a time
 * stamp and its products as StoreOrderDetailsBean items.
 */
package com.velmenia.seller.bean.delivery;

import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.StoreOrderDetailsBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 发货单列表。datalist starts empty rather than null, so a page without rows can be read at once.
 */
public class DeliveryBean extends BaseBean {

    private int total;                                          //总条目数
    private List<DeliveryList> datalist = new ArrayList<>();    //发货单

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the bean's own list, so a caller that appends rows changes this bean.
     */
    public List<DeliveryList> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DeliveryList> datalist) {
        this.datalist = datalist;
    }

    /**
     * 一张发货单。The product list starts empty and the time stamp at zero; the strings stay null
     * until set.
     */
    public static class DeliveryList {

        private String deliveryOrderCode;   //发货单号
        /**
         * A String, so the codes compare as text such as "30", not as numbers.
         */
        private String deliveryStatus;      //发货状态 20未发货 30待收货 40已收货
        /**
         * An int, unlike deliveryStatus, so a row without the key reads 0, which is not the review
         * code 10.
         */
        private int closeStatus;            //申请关闭状态 10待审核
        private String consumerCode;        //客户编号
        /**
         * Kept as the text the server sends, so parsing applies no rounding.
         */
        private String totalPrice;          //总价
        /**
         * Starts at ZERO so a row without the key is never null; as a BigDecimal a long stamp
         * keeps every digit.
         */
        private BigDecimal createTimeStamp = BigDecimal.ZERO;                        //创建时间戳（翻页用）
        private List<StoreOrderDetailsBean> storeOrderDetails = new ArrayList<>();  //商品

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

        public int getCloseStatus() {
            return closeStatus;
        }

        public void setCloseStatus(int closeStatus) {
            this.closeStatus = closeStatus;
        }

        public String getConsumerCode() {
            return consumerCode;
        }

        public void setConsumerCode(String consumerCode) {
            this.consumerCode = consumerCode;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public BigDecimal getCreateTimeStamp() {
            return createTimeStamp;
        }

        public void setCreateTimeStamp(BigDecimal createTimeStamp) {
            this.createTimeStamp = createTimeStamp;
        }

        public List<StoreOrderDetailsBean> getStoreOrderDetails() {
            return storeOrderDetails;
        }

        public void setStoreOrderDetails(List<StoreOrderDetailsBean> storeOrderDetails) {
            this.storeOrderDetails = storeOrderDetails;
        }
    }
}
