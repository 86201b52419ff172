/*
 * Models a delivery order's detail as a nullable Data holder with status, logistics, consignee,
 * consignor, pricing and discount fields, plus lists of store order details, delivery orders and
 * voucher images. Each Data field has a non-null type with a default: text starts as an empty
 * string, amounts start at BigDecimal.ZERO and lists start as empty ArrayLists. Only Voucher
 * declares Serializable in this file.
 */
package com.velmenia.seller.bean.delivery

import com.velmenia.seller.bean.BaseBean
import com.velmenia.seller.bean.StoreOrderDetailsBean
import java.io.Serializable
import java.math.BigDecimal

//配送详情
class DeliveryDetailBean : BaseBean() {
    /**
     * Null until assigned, so callers must check it before reading any detail field.
     */
    var deliveryOrderDetailVO: Data? = null

    //closeStatus 配送状态：0-可申请关闭；1-已申请关闭
    class Data() {
        /**
         * As the note above says, 0 means closing can be requested and 1 means closing was already
         * requested.
         */
        var closeStatus = 0
        var confirmReceiveTime = 0L
        var ticketNum = 0
        var v1Flag = false
        var deliveryOrderCode: String = ""
        /**
         * Amounts use BigDecimal, which keeps decimal values exact.
         */
        var totalPrice: BigDecimal = BigDecimal.ZERO
        var deliveryStatus = ""
        var deliveryStatusName = ""
        var orderStatusName = ""
        var outBoundOrderCode = ""
        var logisticsType = ""
        var logisticsTypeName = ""
        var logisticsCompany = ""
        var logisticsCode = ""    //物流单号
        var consigneeName = ""
        var consigneeAddress = ""
        var consigneePhone = ""
        var orderMemo = ""
        var sellerMemo = ""
        var deliveryTime = ""
        var receiveTime = ""
        var linkMan = ""
        var carNumber = ""
        var driverName = ""
        var driverPhone = ""
        var consumerCode = ""
        var customerMemoName = ""
        var customerName = ""
        var distinctCode = ""
        var merchantName = ""
        var merchantCode = ""
        var orderCode = ""
        var logisticsMemo = ""
        var consignorName = ""
        var consignorPhone = ""
        var consignorAddress = ""
        var shortName = ""    // 送货期限
        var supportedTime = ""
        var expectedDeliveryTime = ""    //预计送货时间
        var payLogisticsType = ""    //是否已支付到付
        var imUserId = ""
        var fixedTelephone = ""    //固定电话
        var points: BigDecimal = BigDecimal.ZERO
        var originalTotalPrice: BigDecimal = BigDecimal.ZERO
        var preferentialTotalPrice: BigDecimal = BigDecimal.ZERO
        var preferentialPrice: BigDecimal = BigDecimal.ZERO
        /**
         * These lists start empty rather than null, so iterating them needs no null check.
         */
        var storeOrderDetails = ArrayList<StoreOrderDetailsBean>()
        var deliveryOrders = ArrayList<DeliveryOrdersBean>()
        var closeTime: String = ""
        var applyCloseTime: String = ""
        var couponCode: String = ""  //优惠券编码
        var ticketCode: String = ""  //消费者优惠券编码
        var couponPrice: BigDecimal = BigDecimal.ZERO     //优惠券金额
        var goldBean: String = ""  //金豆编码
        var goldBeanDeductionPrice: BigDecimal = BigDecimal.ZERO   //金豆抵扣金额
        var receiveType: String = ""  //领取类型：
        var allowanceAmount: BigDecimal = BigDecimal.ZERO  //补贴金额
        /**
         * Empty by default, and each Voucher pairs an image id with its URL.
         */
        var voucherVOs = ArrayList<Voucher>()

    }

    //凭证
    class Voucher : Serializable {
        var imageId: String = ""
        var imageUrl: String = ""
    }
}
