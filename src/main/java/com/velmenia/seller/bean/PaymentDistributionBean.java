/*
 * Pairs a delivery type string with a nested object of four int switches for delivery and payment
 * options. The one-argument constructor creates that nested object with every switch at 1. The
 * no-argument constructor leaves paymentType null until setPaymentType is called, so callers of
 * getPaymentType must handle a null result in that case.
 */
package com.velmenia.seller.bean;

public class PaymentDistributionBean {

    /**
     * 送货方式
     */
    private String distributionType;
    /**
     * 收款方式
     */
    private PaymentTypeBean paymentType;

    /**
     * Use this constructor when a ready options object is needed; each of its four switches starts
     * at 1.
     */
    public PaymentDistributionBean(String distributionType) {
        this.distributionType = distributionType;
        paymentType = new PaymentTypeBean();
    }
    /**
     * Leaves both fields null.
     */
    public PaymentDistributionBean() {
    }

    /**
     * Each switch is 1 when the object is created and can be changed on its own with its setter.
     * The setters do not check the int values, so any number is accepted.
     */
    public static class PaymentTypeBean {
        /**
         * 送货方式
         */
        private int freeDelivery = 1;
        /**
         * 收款方式
         */
        private int payFace2Face = 1;
        private int payFund      = 1;
        private int payOnline    = 1;

        public int getFreeDelivery() {
            return freeDelivery;
        }

        public void setFreeDelivery(int freeDelivery) {
            this.freeDelivery = freeDelivery;
        }

        public int getPayFace2Face() {
            return payFace2Face;
        }

        public void setPayFace2Face(int payFace2Face) {
            this.payFace2Face = payFace2Face;
        }

        public int getPayFund() {
            return payFund;
        }

        public void setPayFund(int payFund) {
            this.payFund = payFund;
        }

        public int getPayOnline() {
            return payOnline;
        }

        public void setPayOnline(int payOnline) {
            this.payOnline = payOnline;
        }
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public PaymentTypeBean getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentTypeBean paymentType) {
        this.paymentType = paymentType;
    }

}
