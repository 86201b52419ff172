/*
 * Carries one shipment's logistics details: vehicle, names, addresses and phones of both parties,
 * carrier identity, waybill number, status, type, service window and a BigDecimal price. Getters
 * and setters pass the string values through unchanged. The price is the one value rounded when
 * read. toString hand-builds a JSON-like object holding every field, with each value quoted except
 * the price.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class LogisticsDTOBean implements Serializable{
    
    private String carNumber;            //车牌号
    
    private String consigneeAddress;     //收货地址
    
    private String consigneeName;        //收货人姓名
    
    private String consigneePhone;       //收货人联系电话
    
    private String consignorAddress;     //发货地址
    
    private String consignorName;        //发货人姓名
    
    private String consignorPhone;       //发货人联系电话
    
    private String logisticsCode;        //物流运单号
    
    private String logisticsCompany;     //物流公司ID
    
    private String logisticsCompanyCode; //物流编码
    
    private String logisticsCompanyName; //物流公司名称
    
    /**
     * Has no initial value, so it stays null until setLogisticsPrice is called.
     */
    private BigDecimal logisticsPrice;   //当type=1时的物流金额，含最终的运费和装卸费
    
    private String logisticsStatus;      //物流状态
    
    /**
     * The type is stored as a string code, so comparisons must use string values such as "1", not
     * the number 1.
     */
    private String logisticsType;        //物流类型：0. 平台物流 1. 自有物流 2. 物流公司物流
    
    private String logisticsTypeName;    //物流名称
    
    private String logisticsURL;         //物流网址：物流信息网址
    
    private String shortName;            //物流简称：自有物流的简称多以“水泥、骨料、砂石”等代替
    
    /**
     * Held as one string; nothing in this class splits the start and end parts or checks their
     * format.
     */
    private String supportedTime;        //物流支持时间，格式：yyyyMMddHHmmss,-,yyyyMMddHHmmss （开始时间，结束时间）（用车时间）
    
    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsignorAddress() {
        return consignorAddress;
    }

    public void setConsignorAddress(String consignorAddress) {
        this.consignorAddress = consignorAddress;
    }

    public String getConsignorName() {
        return consignorName;
    }

    public void setConsignorName(String consignorName) {
        this.consignorName = consignorName;
    }

    public String getConsignorPhone() {
        return consignorPhone;
    }

    public void setConsignorPhone(String consignorPhone) {
        this.consignorPhone = consignorPhone;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getLogisticsCompanyCode() {
        return logisticsCompanyCode;
    }

    public void setLogisticsCompanyCode(String logisticsCompanyCode) {
        this.logisticsCompanyCode = logisticsCompanyCode;
    }

    public String getLogisticsCompanyName() {
        return logisticsCompanyName;
    }

    public void setLogisticsCompanyName(String logisticsCompanyName) {
        this.logisticsCompanyName = logisticsCompanyName;
    }

    /**
     * Rounds half-up to two places on each read, e.g. a stored 35.005 returns 35.01, and leaves
     * the field unchanged. The field is dereferenced directly, so setLogisticsPrice must have been
     * called with a non-null value before this getter is used.
     */
    public BigDecimal getLogisticsPrice() {
        return logisticsPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public void setLogisticsPrice(BigDecimal logisticsPrice) {
        this.logisticsPrice = logisticsPrice;
    }

    public String getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(String logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public String getLogisticsType() {
        return logisticsType;
    }

    public void setLogisticsType(String logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getLogisticsTypeName() {
        return logisticsTypeName;
    }

    public void setLogisticsTypeName(String logisticsTypeName) {
        this.logisticsTypeName = logisticsTypeName;
    }

    public String getLogisticsURL() {
        return logisticsURL;
    }

    public void setLogisticsURL(String logisticsURL) {
        this.logisticsURL = logisticsURL;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSupportedTime() {
        return supportedTime;
    }

    public void setSupportedTime(String supportedTime) {
        this.supportedTime = supportedTime;
    }
    
    /**
     * Builds the text by hand, one key-value pair per field, with the keys in alphabetical order,
     * which is also declaration order.
     */
    @Override
    public String toString() {
        
        StringBuilder s = new StringBuilder();
        
        s.append("{");
        // Values are appended as they are, with no escaping, so the result is valid JSON only
        // while no value contains a double quote, backslash or control character. A null string
        // field appears as the quoted text "null".
        s.append("\"").append("carNumber").append("\":\"").append(carNumber).append("\"").append(",");
        s.append("\"").append("consigneeAddress").append("\":\"").append(consigneeAddress).append("\"").append(",");
        s.append("\"").append("consigneeName").append("\":\"").append(consigneeName).append("\"").append(",");
        s.append("\"").append("consigneePhone").append("\":\"").append(consigneePhone).append("\"").append(",");
        s.append("\"").append("consignorAddress").append("\":\"").append(consignorAddress).append("\"").append(",");
        s.append("\"").append("consignorName").append("\":\"").append(consignorName).append("\"").append(",");
        s.append("\"").append("consignorPhone").append("\":\"").append(consignorPhone).append("\"").append(",");
        s.append("\"").append("logisticsCode").append("\":\"").append(logisticsCode).append("\"").append(",");
        s.append("\"").append("logisticsCompany").append("\":\"").append(logisticsCompany).append("\"").append(",");
        s.append("\"").append("logisticsCompanyCode").append("\":\"").append(logisticsCompanyCode).append("\"").append(",");
        s.append("\"").append("logisticsCompanyName").append("\":\"").append(logisticsCompanyName).append("\"").append(",");
        // The price is the only value written without quotes, so it reads as a JSON number. It
        // uses the raw field rather than the rounded getter, so 35.005 appears with all its
        // digits. An unset price prints as a bare null, which is a JSON null.
        s.append("\"").append("logisticsPrice").append("\":").append(logisticsPrice).append(",");
        s.append("\"").append("logisticsStatus").append("\":\"").append(logisticsStatus).append("\"").append(",");
        s.append("\"").append("logisticsType").append("\":\"").append(logisticsType).append("\"").append(",");
        s.append("\"").append("logisticsTypeName").append("\":\"").append(logisticsTypeName).append("\"").append(",");
        s.append("\"").append("logisticsURL").append("\":\"").append(logisticsURL).append("\"").append(",");
        s.append("\"").append("shortName").append("\":\"").append(shortName).append("\"").append(",");
        // The last pair has no trailing comma, so the closing brace follows it directly.
        s.append("\"").append("supportedTime").append("\":\"").append(supportedTime).append("\"");
        s.append("}");
        
        return s.toString();
    }
}
