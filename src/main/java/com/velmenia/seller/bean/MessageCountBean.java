/*
 * Groups seven seller-side message counters (membership applications, quotes, payments, deals,
 * finished, closed and stop-delivery requests) as int fields that start at zero. Callers fill them
 * through the setters. toString renders all seven as a JSON object in declaration order, with each
 * count written as a bare number.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;

public class MessageCountBean implements Serializable{
    
    private int applyMemberNum; //申请加入供应组成员消息
    
    private int quotePrice;     //报价消息统计数
    
    private int toPay;          //支付消息统计数
    
    private int deal;           //卖方交易消息统计数
    
    private int finish;         //已完成消息统计数
    
    private int close;          //关闭消息统计数(包含所有类型)
    
    private int applyStopDelivery; //申请停止制单
    
    public int getApplyMemberNum() {
        return applyMemberNum;
    }
    public void setApplyMemberNum(int applyMemberNum) {
        this.applyMemberNum = applyMemberNum;
    }
    public int getQuotePrice() {
        return quotePrice;
    }
    public void setQuotePrice(int quotePrice) {
        this.quotePrice = quotePrice;
    }
    public int getToPay() {
        return toPay;
    }
    public void setToPay(int toPay) {
        this.toPay = toPay;
    }
    public int getDeal() {
        return deal;
    }
    public void setDeal(int deal) {
        this.deal = deal;
    }
    public int getFinish() {
        return finish;
    }
    public void setFinish(int finish) {
        this.finish = finish;
    }
    public int getClose() {
        return close;
    }
    public void setClose(int close) {
        this.close = close;
    }
    public int getApplyStopDelivery() {
        return applyStopDelivery;
    }
    public void setApplyStopDelivery(int applyStopDelivery) {
        this.applyStopDelivery = applyStopDelivery;
    }

    /**
     * Every value is an int and every key is fixed, so nothing needs quoting or escaping and the
     * output is always valid JSON. For example, on a new bean with only setQuotePrice(2) called,
     * the text begins {"applyMemberNum":0,"quotePrice":2,"toPay":0.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("{");
        s.append("\"").append("applyMemberNum").append("\":").append(applyMemberNum).append(",");
        s.append("\"").append("quotePrice").append("\":").append(quotePrice).append(",");
        s.append("\"").append("toPay").append("\":").append(toPay).append(",");
        s.append("\"").append("deal").append("\":").append(deal).append(",");
        s.append("\"").append("finish").append("\":").append(finish).append(",");
        s.append("\"").append("close").append("\":").append(close).append(",");
        // The final pair omits the comma, so the closing brace directly follows the last number.
        s.append("\"").append("applyStopDelivery").append("\":").append(applyStopDelivery);
        s.append("}");
        return s.toString();
    }
}
