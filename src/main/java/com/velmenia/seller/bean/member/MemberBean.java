/*
 * Holds one member record as plain fields with getters and setters and no logic of its own. Most
 * string fields start as empty strings and the two lists start as empty ArrayLists, so a fresh
 * instance returns non-null values for them. points and restrictNum start as null. The nested
 * RestrictNumBean holds two counts, both starting at zero.
 */
package com.velmenia.seller.bean.member;

import com.velmenia.seller.bean.PaymentDistributionBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MemberBean {

    /**
     * Starts as the empty string rather than null, like every String field here; a setter can
     * still store null, so the non-null default holds only until a setter runs.
     */
    private String applyCheckStatus = "";
    private String applyCheckStatusName = "";
    private String applyReason = "";
    private String applyTime = "";
    /**
     * Plain int, so an absent value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int directDeliveryFlag = 0;
    private String id = "";
    private String insideCustomerCode = "";
    private String memberLevel = "";
    /**
     * Each instance creates its own list, so two beans share one only if a setter hands the same
     * list to both.
     */
    private List<MemberTagBean> memberTags = new ArrayList<>();
    private List<PaymentDistributionBean> paymentDistributions = new ArrayList<>();
    /**
     * Left null, unlike the other fields, so callers of getPoints must check for null before doing
     * arithmetic on it.
     */
    private BigDecimal points;
    private String priceStrategy = "";
    private String customerMemoName = "";
    private String visitingCard = "";
    private String rebackMessage = "";
    private String agreeTime = "";
    private String inviteTime = "";
    private String restrictCodes = "";
    /**
     * Has the same int default as directDeliveryFlag: 0 until set.
     */
    private int showShopFlag = 0;
    /**
     * Also left null until setRestrictNum runs.
     */
    private RestrictNumBean restrictNum;

    public int getShowShopFlag() {
        return showShopFlag;
    }

    public void setShowShopFlag(int showShopFlag) {
        this.showShopFlag = showShopFlag;
    }

    public String getApplyCheckStatus() {
        return applyCheckStatus;
    }

    public void setApplyCheckStatus(String applyCheckStatus) {
        this.applyCheckStatus = applyCheckStatus;
    }

    public String getApplyCheckStatusName() {
        return applyCheckStatusName;
    }

    public void setApplyCheckStatusName(String applyCheckStatusName) {
        this.applyCheckStatusName = applyCheckStatusName;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getDirectDeliveryFlag() {
        return directDeliveryFlag;
    }

    public void setDirectDeliveryFlag(int directDeliveryFlag) {
        this.directDeliveryFlag = directDeliveryFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInsideCustomerCode() {
        return insideCustomerCode;
    }

    public void setInsideCustomerCode(String insideCustomerCode) {
        this.insideCustomerCode = insideCustomerCode;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this bean.
     */
    public List<MemberTagBean> getMemberTags() {
        return memberTags;
    }

    /**
     * Stores the given reference without copying it, and a null argument replaces the empty
     * default with null.
     */
    public void setMemberTags(List<MemberTagBean> memberTags) {
        this.memberTags = memberTags;
    }

    public List<PaymentDistributionBean> getPaymentDistributions() {
        return paymentDistributions;
    }

    public void setPaymentDistributions(List<PaymentDistributionBean> paymentDistributions) {
        this.paymentDistributions = paymentDistributions;
    }

    public BigDecimal getPoints() {
        return points;
    }

    public void setPoints(BigDecimal points) {
        this.points = points;
    }

    public String getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(String priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public String getCustomerMemoName() {
        return customerMemoName;
    }

    public void setCustomerMemoName(String customerMemoName) {
        this.customerMemoName = customerMemoName;
    }

    public String getVisitingCard() {
        return visitingCard;
    }

    public void setVisitingCard(String visitingCard) {
        this.visitingCard = visitingCard;
    }

    public String getRebackMessage() {
        return rebackMessage;
    }

    public void setRebackMessage(String rebackMessage) {
        this.rebackMessage = rebackMessage;
    }

    public String getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public String getRestrictCodes() {
        return restrictCodes;
    }

    public void setRestrictCodes(String restrictCodes) {
        this.restrictCodes = restrictCodes;
    }

    public RestrictNumBean getRestrictNum() {
        return restrictNum;
    }

    public void setRestrictNum(RestrictNumBean restrictNum) {
        this.restrictNum = restrictNum;
    }

    /**
     * A static nested type, so instances can be created without a MemberBean.
     */
    public static class RestrictNumBean {
        /**
         * Both counts start at 0 and accept any int, negative values included.
         */
        private int joinNum = 0;
        private int notJoinNum = 0;

        public int getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public int getNotJoinNum() {
            return notJoinNum;
        }

        public void setNotJoinNum(int notJoinNum) {
            this.notJoinNum = notJoinNum;
        }
    }
}
