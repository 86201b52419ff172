/*
 * Serializable settings for cash on delivery: whether delivery is free, whether the option is
 * open, two boolean flags and a list of FreightConfigsBean entries. It prints itself as JSON-like
 * text.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CashOnDeliveryDTOBean implements Serializable {
    /**
     * isFreeDelivery and isOpen are kept as text, while the two flags below are real booleans that
     * default to false.
     */
    private String isFreeDelivery;
    private String isOpen;
    private boolean isPayOnDeliveryWithNoCharge;
    private boolean supportedDistrictFlag;
    /**
     * The list starts empty, but setFreightConfigs stores whatever it is given, null included.
     */
    private List<FreightConfigsBean> freightConfigs = new ArrayList<>();

    public String getIsFreeDelivery() {
        return isFreeDelivery;
    }

    public void setIsFreeDelivery(String isFreeDelivery) {
        this.isFreeDelivery = isFreeDelivery;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * The getter is named isIsPayOnDeliveryWithNoCharge, keeping the field's own "is" prefix.
     */
    public boolean isIsPayOnDeliveryWithNoCharge() {
        return isPayOnDeliveryWithNoCharge;
    }

    public void setIsPayOnDeliveryWithNoCharge(boolean isPayOnDeliveryWithNoCharge) {
        this.isPayOnDeliveryWithNoCharge = isPayOnDeliveryWithNoCharge;
    }

    public boolean isSupportedDistrictFlag() {
        return supportedDistrictFlag;
    }

    public void setSupportedDistrictFlag(boolean supportedDistrictFlag) {
        this.supportedDistrictFlag = supportedDistrictFlag;
    }

    public List<FreightConfigsBean> getFreightConfigs() {
        return freightConfigs;
    }

    public void setFreightConfigs(List<FreightConfigsBean> freightConfigs) {
        this.freightConfigs = freightConfigs;
    }

    /**
     * Null strings come out as the word null inside quotes, such as "isOpen":"null". The freight
     * list is printed through the list's own toString, which gives [{...}, {...}] with each
     * element rendered by FreightConfigsBean.toString.
     */
    @Override
    public String toString() {
        return "{" +
                "\"isFreeDelivery\":\"" + isFreeDelivery + '\"' +
                ",\"isOpen\":\"" + isOpen + '\"' +
                ",\"isPayOnDeliveryWithNoCharge\":" + isPayOnDeliveryWithNoCharge +
                ",\"supportedDistrictFlag\":" + supportedDistrictFlag +
                ",\"freightConfigs\":" + freightConfigs +
                '}';
    }
}
