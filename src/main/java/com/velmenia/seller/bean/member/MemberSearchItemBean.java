/*
 * Holds one member search row: codes, names, phone, picture, application state and time, buyer
 * type and a paging stamp. Every text starts as "", so a key the JSON leaves out keeps "" instead
 * of null.
 */
package com.velmenia.seller.bean.member;

import java.math.BigDecimal;

/**
 * 会员列表的一行。String fields start as "" and the time stamp at zero, like MemberBean.
 */
public class MemberSearchItemBean {

    /**
     * MemberAttributeActivity puts the customer code into its URLs and uses the customer id only
     * in the invitation body.
     */
    private String customerCode = "";       //客户编号
    private String customerId = "";         //客户id
    private String customerName = "";       //客户名称
    private String customerMemoName = "";   //备注名
    private String telephone = "";          //手机号
    private String topPicture = "";         //头像
    /**
     * Compared as text: MemberAttributeActivity treats "10" as awaiting review, "20" as a member,
     * and anything else, "" included, as a buyer to invite.
     */
    private String applyCheckStatus = "";   //审核状态 10待审核 20已合作
    private String applyTime = "";          //申请时间
    private String buyTypeName = "";        //买家类型
    /**
     * ZERO means the row carried no stamp; a BigDecimal keeps every digit of a long one.
     */
    private BigDecimal createTimeStamp = BigDecimal.ZERO;  //创建时间戳（翻页用）

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMemoName() {
        return customerMemoName;
    }

    public void setCustomerMemoName(String customerMemoName) {
        this.customerMemoName = customerMemoName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTopPicture() {
        return topPicture;
    }

    public void setTopPicture(String topPicture) {
        this.topPicture = topPicture;
    }

    public String getApplyCheckStatus() {
        return applyCheckStatus;
    }

    public void setApplyCheckStatus(String applyCheckStatus) {
        this.applyCheckStatus = applyCheckStatus;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getBuyTypeName() {
        return buyTypeName;
    }

    public void setBuyTypeName(String buyTypeName) {
        this.buyTypeName = buyTypeName;
    }

    public BigDecimal getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(BigDecimal createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }
}
