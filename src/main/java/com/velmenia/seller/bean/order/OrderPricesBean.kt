/*
 * Holds an order's price figures as BigDecimal amounts in a Serializable object, so it can be
 * passed whole wherever Java serialization is used. Nothing is calculated here; each value is only
 * stored as it is set.
 */
package com.velmenia.seller.bean.order

import java.io.Serializable
import java.math.BigDecimal

class OrderPricesBean : Serializable{

    /**
     * Nullable, unlike the zero-defaulted amounts below, so null means no value was set rather
     * than a zero amount. Callers must check it before doing arithmetic.
     */
    var paidAmount: BigDecimal? = null

    var unpaidAmount: BigDecimal? = null

    var driverGoodsPrice: BigDecimal = BigDecimal.ZERO

    var goodsPrice: BigDecimal = BigDecimal.ZERO

    var logisticsPrice: BigDecimal = BigDecimal.ZERO

    var neverDriverGoodsPrice: BigDecimal = BigDecimal.ZERO

    var payTotalprice: BigDecimal = BigDecimal.ZERO

    var orderTotalPrice: BigDecimal = BigDecimal.ZERO

    var orderPoint: BigDecimal = BigDecimal.ZERO

    /**
     * 原总价
     */
    var originalTotalPrice: BigDecimal = BigDecimal.ZERO

    /**
     * 折扣优惠总额
     */
    var discountPreferentialPrice: BigDecimal = BigDecimal.ZERO

    /**
     * 优惠券抵扣总额
     */
    var couponPreferentialPrice: BigDecimal = BigDecimal.ZERO

    /**
     * 积点抵扣总额
     */
    var goldBeanPreferentialPrice: BigDecimal = BigDecimal.ZERO

    /**
     * 本次下单获得积点
     */
    var orderGoldBean: BigDecimal = BigDecimal.ZERO

    /**
     * 退货总积点
     */
    var returnGoldBean: BigDecimal = BigDecimal.ZERO

}
