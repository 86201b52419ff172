/*
 * Serializable holder for a count and amount tied to a status, an order amount, and today's count
 * and amount, exposed through plain getters and setters with no logic of its own.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AmountBean implements Serializable{
	/**
	 * Every field starts at zero, so a fresh bean reads 0 and BigDecimal.ZERO rather than null;
	 * the setters accept null and store it as given.
	 */
	private Integer statusCount = 0;
	private BigDecimal statusAmount = BigDecimal.ZERO;
	private BigDecimal orderAmount = BigDecimal.ZERO;
	private Integer todayCount = 0;
	private BigDecimal todayAmount = BigDecimal.ZERO;
	public Integer getStatusCount() {
		return statusCount;
	}
	public void setStatusCount(Integer statusCount) {
		this.statusCount = statusCount;
	}
	public BigDecimal getStatusAmount() {
		return statusAmount;
	}
	public void setStatusAmount(BigDecimal statusAmount) {
		this.statusAmount = statusAmount;
	}
	public BigDecimal getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}
	public Integer getTodayCount() {
		return todayCount;
	}
	public void setTodayCount(Integer todayCount) {
		this.todayCount = todayCount;
	}
	public BigDecimal getTodayAmount() {
		return todayAmount;
	}
	public void setTodayAmount(BigDecimal todayAmount) {
		this.todayAmount = todayAmount;
	}
	
	
}
