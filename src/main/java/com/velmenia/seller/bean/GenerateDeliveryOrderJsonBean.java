/*
 * Builds the request that turns an order into a delivery order: the order code, an optional
 * existing delivery order code, and the products with their quantities. toString serialises the
 * whole tree through the getters, nested ProductInFos items included.
 */
package com.velmenia.seller.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 生成发货单  json对应的bean
 */
public class GenerateDeliveryOrderJsonBean {

    private String orderCode;                   //订单编号
    private String outBoundOrderCode;           //发货单编号（可为空）
    /**
     * The JSON key comes from getProductInfos, so it is productInfos, not the spelling of the
     * ProductInFos class.
     */
    private List<ProductInFos> productInfos;    //发货商品

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutBoundOrderCode() {
        return outBoundOrderCode;
    }

    public void setOutBoundOrderCode(String outBoundOrderCode) {
        this.outBoundOrderCode = outBoundOrderCode;
    }

    public List<ProductInFos> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<ProductInFos> productInfos) {
        this.productInfos = productInfos;
    }

    @Override
    public String toString() {
        // The request body of Constant.URL_GENERATE_DELIVERY_ORDER.
        return JSON.toJSONString(this);
    }

    /**
     * One product line of the request; quantity is an int, so a line never given one is sent as 0.
     */
    public static class ProductInFos {

        private String productCode; //商品编号
        private int quantity;       //发货数量

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
