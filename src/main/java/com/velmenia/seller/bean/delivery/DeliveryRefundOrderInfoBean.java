/*
 * Pairs one refund order record with the list of delivery orders tied to it, on top of BaseBean;
 * both stay null until set, and the list is stored and returned as the same reference.
 */
package com.velmenia.seller.bean.delivery;

import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.RefundOrderInfoBean;

import java.util.List;

public class DeliveryRefundOrderInfoBean extends BaseBean {

    private RefundOrderInfoBean refundOrderInfoData;
    /**
     * Not initialised, so callers must handle a null list as well as an empty one.
     */
    private List<DeliveryOrdersBean> deliveryOrderTabDatas;

    public RefundOrderInfoBean getRefundOrderInfoData() {
        return refundOrderInfoData;
    }

    public void setRefundOrderInfoData(RefundOrderInfoBean refundOrderInfoData) {
        this.refundOrderInfoData = refundOrderInfoData;
    }

    public List<DeliveryOrdersBean> getDeliveryOrderTabDatas() {
        return deliveryOrderTabDatas;
    }

    public void setDeliveryOrderTabDatas(List<DeliveryOrdersBean> deliveryOrderTabDatas) {
        this.deliveryOrderTabDatas = deliveryOrderTabDatas;
    }
}
