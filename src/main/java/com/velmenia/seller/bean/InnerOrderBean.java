/*
 * Holds order totals for today and yesterday as BigDecimal values that each start at zero. Setters
 * store values exactly as given, and getters round only when the value is read, half-up: amounts
 * to two decimal places and counts to whole numbers.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 内部订单
 */
public class InnerOrderBean implements Serializable{
    
    private BigDecimal amount = new BigDecimal("0.00");//实付金额
    
    private BigDecimal num    = new BigDecimal("0.00");//订单数
    
    private BigDecimal yesterdayAmount = new BigDecimal("0.00");//昨天实付金额
    
    private BigDecimal yesterdayNum    = new BigDecimal("0.00");//昨天订单数
    
    
    public BigDecimal getAmount() {
        // Rounds on each read without changing the stored field, e.g. a stored 12.345 is returned
        // as 12.35 while the field keeps 12.345.
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP);
    }
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
    public BigDecimal getNum() {
        // The count is rounded to scale 0, so a stored 2.5 reads as 3 and 2.4 reads as 2.
        return num.setScale(0,BigDecimal.ROUND_HALF_UP);
    }
    public void setNum(BigDecimal num) {
        this.num = num;
    }
    public BigDecimal getYesterdayAmount() {
        return yesterdayAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
    }
    public void setYesterdayAmount(BigDecimal yesterdayAmount) {
        this.yesterdayAmount = yesterdayAmount;
    }
    public BigDecimal getYesterdayNum() {
        return yesterdayNum.setScale(0, BigDecimal.ROUND_HALF_UP);
    }
    public void setYesterdayNum(BigDecimal yesterdayNum) {
        this.yesterdayNum = yesterdayNum;
    }
}
