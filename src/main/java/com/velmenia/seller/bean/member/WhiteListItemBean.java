/*
 * One product whitelist and whether the current member belongs to it. MemberAttributeActivity
 * counts the rows with customerInRestrict 1 and joins their restrictCode values into the member's
 * restrictCodes.
 */
package com.velmenia.seller.bean.member;

import com.alibaba.fastjson.JSON;

/**
 * 商品白名单选项。customerInRestrict 1 means the member is in the whitelist, 0 not. The list goes
 * to MemberMarketingActivity and back as JSON text, so toString is the item's JSON.
 */
public class WhiteListItemBean {

    private String restrictCode;        //白名单编码
    private String restrictName;        //白名单名称
    private String status;              //状态 10停用 20启用
    private String remark;              //备注
    /**
     * Only 1 counts as joined, so 0 and a missing key alike leave the member out.
     */
    private int customerInRestrict;     //是否已加入 1是 0否

    public String getRestrictCode() {
        return restrictCode;
    }

    public void setRestrictCode(String restrictCode) {
        this.restrictCode = restrictCode;
    }

    public String getRestrictName() {
        return restrictName;
    }

    public void setRestrictName(String restrictName) {
        this.restrictName = restrictName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCustomerInRestrict() {
        return customerInRestrict;
    }

    public void setCustomerInRestrict(int customerInRestrict) {
        this.customerInRestrict = customerInRestrict;
    }

    @Override
    public String toString() {
        // The int flag is always written, 0 included, so the other screen sees every item's state.
        return JSON.toJSONString(this);
    }
}
