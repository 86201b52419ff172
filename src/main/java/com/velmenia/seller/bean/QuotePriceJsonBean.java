/*
 * Holds a supply quote: a logistics price, a purchase order code and a list of per-product price
 * lines, each line a nested object. Values pass through getters and setters unchanged, with no
 * rounding. toString writes the whole structure as JSON-like text and leaves the list to render
 * each line through that line's own toString.
 */
package com.velmenia.seller.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 供应报价信息  json对应的bean
 */
public class QuotePriceJsonBean {

    /**
     * Has no initial value, so it stays null until set; toString then prints it as a bare null.
     */
    private BigDecimal logisticsPrice;
    
    private String                     storePurchaseOrderCode;
    
    private List<StoreOrderDetailBean> storeOrderDetails;

    public BigDecimal getLogisticsPrice() {
        return logisticsPrice;
    }

    public void setLogisticsPrice(BigDecimal logisticsPrice) {
        this.logisticsPrice = logisticsPrice;
    }

    public String getStorePurchaseOrderCode() {
        return storePurchaseOrderCode;
    }

    public void setStorePurchaseOrderCode(String storePurchaseOrderCode) {
        this.storePurchaseOrderCode = storePurchaseOrderCode;
    }

    public List<StoreOrderDetailBean> getStoreOrderDetails() {
        return storeOrderDetails;
    }

    public void setStoreOrderDetails(List<StoreOrderDetailBean> storeOrderDetails) {
        this.storeOrderDetails = storeOrderDetails;
    }

    @Override
    public String toString() {
        // The price is written unquoted and the order code quoted without escaping. A null detail
        // list prints as null, and for an ArrayList the entries appear inside [ ] separated by a
        // comma and a space.
        return "{\"logisticsPrice\":"+logisticsPrice+",\"storePurchaseOrderCode\":\""+storePurchaseOrderCode+"\",\"storeOrderDetails\":"+storeOrderDetails+"}";
    }
    
    public static class StoreOrderDetailBean {

        private BigDecimal price;
        
        private String productCode;

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        @Override
        public String toString() {
            // The price uses BigDecimal.toString, so a value created as new BigDecimal("1E+2")
            // prints as 1E+2, which JSON parsers read as the number 100.
            return "{\"price\":"+price+",\"productCode\":\""+productCode+"\"}";
        }
        
    }
}
