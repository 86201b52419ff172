/*
 * Holds one product line of a store order: quantities, units, unit price, and the amounts taken
 * off by promotions, coupons and gold beans.
 */
package com.velmenia.seller.bean

import java.io.Serializable
import java.math.BigDecimal

class StoreOrderDetailsBean : Serializable {
    var isOpen = false //页面字段 是否展开
    /**
     * The only nullable amount here; every other BigDecimal starts at zero, so check this one for
     * null before doing arithmetic.
     */
    var number: BigDecimal? = null //下单数量
    var measureUnit: String = "" //度量单位
    var merchantCode: String = ""  //商户编码
    var packingUnit: String = "" //包装单位
    var picturePath: String = "" //图片路径
    var price: BigDecimal = BigDecimal.ZERO        //价格(单价)
    var productCode: String = "" //产品编码
    var productName: String = "" //产品名称
    var productPoint: BigDecimal = BigDecimal.ZERO //积分(代币)
    var isQuotedPricePoint: Boolean = false   //报价点位(代币)
    /**
     * Kept as text, unlike the BigDecimal fields orderQuantity and realDeliveryQuantity.
     */
    var quantity: String = ""
    var realDeliveryQuantity: BigDecimal = BigDecimal.ZERO //配送数量
    var id: String = ""
    /**
     * Starts as an empty list and is never null.
     */
    var units: ArrayList<UnitBean> = ArrayList()

    var orderQuantity: BigDecimal = BigDecimal.ZERO //购买数量
    var originalPrice: BigDecimal = BigDecimal.ZERO //原价(套餐原价)
    var promotionCode: String = ""
    var preferentialPrice: BigDecimal = BigDecimal.ZERO //优惠金额(满减)
    var ticketCode: String = ""//优惠券CODE
    var couponPrice: BigDecimal = BigDecimal.ZERO //优惠券优惠金额
    var overStockDesc: String = ""

    //使用金豆抵费/使用金豆抵费总金额
    var goldBean: BigDecimal = BigDecimal.ZERO
    var useGoldBeanAmount: BigDecimal = BigDecimal.ZERO//金豆额度




}
