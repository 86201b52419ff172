/*
 * Holds a send order code and the supplier products it covers. Each product stores its quantities
 * as raw strings, and the quantity getters turn them into whole-number strings when read. The
 * toString methods build JSON-like text from the stored raw values.
 */
package com.velmenia.seller.bean;

import java.math.BigDecimal;
import java.util.List;

public class CheckStopDeliveryBean extends BaseBean {
    /**
     * Starts as an empty string rather than null, so toString prints it inside quotes even when it
     * was never set.
     */
    private String sendOrderCode = "";
    /**
     * Stays null until set; toString then prints null for it.
     */
    private List<SupplierProductBean> supplierProducts;

    public List<SupplierProductBean> getSupplierProducts() {
        return supplierProducts;
    }

    public void setSupplierProducts(List<SupplierProductBean> supplierProducts) {
        this.supplierProducts = supplierProducts;
    }

    public String getSendOrderCode() {
        return sendOrderCode;
    }

    public void setSendOrderCode(String sendOrderCode) {
        this.sendOrderCode = sendOrderCode;
    }

    @Override
    public String toString() {
        return "{" +
                "\"sendOrderCode\":\"" + sendOrderCode + '\"' +
                ",\"supplierProducts\":" + supplierProducts +
                '}';
    }

    /**
     * One product line. Its three quantity fields are parsed only inside their getters, never when
     * set.
     */
    public static class SupplierProductBean {

        private String supplierProductCode;
        private String productCode;
        private String productName;
        /**
         * quantity, notQuantity and totalQuantity are stored exactly as received, for example
         * "3.70".
         */
        private String quantity;
        private String outBoundOrderCode;
        private String notQuantity;
        private String totalQuantity;

        public String getSupplierProductCode() {
            return supplierProductCode;
        }

        public void setSupplierProductCode(String supplierProductCode) {
            this.supplierProductCode = supplierProductCode;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * Parses the text as a BigDecimal and drops any fraction toward zero, so "3.70" returns
         * "3" and "-2.5" returns "-2". A null value throws NullPointerException, and text that is
         * not a number throws NumberFormatException.
         */
        public String getQuantity() {
            return String.valueOf(new BigDecimal(quantity).intValue());
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getOutBoundOrderCode() {
            return outBoundOrderCode;
        }

        public void setOutBoundOrderCode(String outBoundOrderCode) {
            this.outBoundOrderCode = outBoundOrderCode;
        }

        /**
         * Uses the same conversion as getQuantity, so "10.00" returns "10".
         */
        public String getNotQuantity() {
            return String.valueOf(new BigDecimal(notQuantity).intValue());
        }

        public void setNotQuantity(String notQuantity) {
            this.notQuantity = notQuantity;
        }

        /**
         * Uses the same conversion again; values beyond the int range keep only the low 32 bits,
         * so the result can differ from the stored text.
         */
        public String getTotalQuantity() {
            return String.valueOf(new BigDecimal(totalQuantity).intValue());
        }

        public void setTotalQuantity(String totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        /**
         * Prints the raw stored strings, not the truncated getter results, so "3.70" appears here
         * as "3.70".
         */
        @Override
        public String toString() {
            return "{" +
                    "\"supplierProductCode\":\"" + supplierProductCode + '\"' +
                    ",\"productCode\":\"" + productCode + '\"' +
                    ",\"productName\":\"" + productName + '\"' +
                    ",\"quantity\":\"" + quantity + '\"' +
                    ",\"outBoundOrderCode\":\"" + outBoundOrderCode + '\"' +
                    ",\"notQuantity\":\"" + notQuantity + '\"' +
                    ",\"totalQuantity\":\"" + totalQuantity + '\"' +
                    '}';
        }
    }
}
