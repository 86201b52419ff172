/*
 * Carries a list of StoreOrderDetailsBean entries under productInfos, which is null until set, and
 * prints it as JSON-like text through the list's own toString.
 */
package com.velmenia.seller.bean;

import java.util.List;

public class GenerateDeliveryProductInfoBean extends BaseBean {
    private List<StoreOrderDetailsBean> productInfos;

    public List<StoreOrderDetailsBean> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<StoreOrderDetailsBean> productInfos) {
        this.productInfos = productInfos;
    }

    @Override
    public String toString() {
        return "{" +
                "\"productInfos\":" + productInfos +
                '}';
    }
}
