/*
 * Holds a booking's deposit and balance state, its schedule of time windows and its payment
 * records as mutable fields with empty or zero defaults. GroupBookBean nests one
 * GroupBookCycleBean and a list of GroupBookPayBean. Each of the three classes overrides toString
 * to fill a fastjson JSONObject from its fields and return it as a JSON string. The nested beans
 * go into the map as objects, so they come out as nested JSON rather than quoted text.
 */
package com.velmenia.seller.bean.order

import com.alibaba.fastjson.JSONObject
import java.math.BigDecimal

/**
 * ClassName: GroupBookBean
 */
class GroupBookBean {
    var bookStatus = ""// 1未支付,2支付中,3已支付,4已过期
    var bookStatusName = ""// 定金状态
    /**
     * Starts at BigDecimal.ZERO, so an unset deposit reads as 0 rather than null in arithmetic and
     * in JSON.
     */
    var bookPrice = BigDecimal.ZERO// 定金
    var finalPrice = BigDecimal.ZERO// 尾款
    var unit = ""// 单位,0=元，1=%
    /**
     * Only held here and echoed by toString; nothing in this class compares it with the cycle's
     * stamps.
     */
    var systemTimeStamp = 0L
    /**
     * Has no default object, so callers must null-check it before reading its stamps.
     */
    var groupBookCycle: GroupBookCycleBean? = null
    /**
     * Starts as an empty list and is never null, so toString writes an empty JSON array when there
     * are no payments.
     */
    var groupBookPays = ArrayList<GroupBookPayBean>()

    /**
     * Builds a fresh JSONObject on each call; BigDecimal and Long values stay JSON numbers and
     * strings stay quoted.
     */
    override fun toString(): String {
        return JSONObject().apply {
            this["bookStatus"] = bookStatus
            this["bookStatusName"] = bookStatusName
            this["bookPrice"] = bookPrice
            this["finalPrice"] = finalPrice
            this["unit"] = unit
            this["systemTimeStamp"] = systemTimeStamp
            this["groupBookCycle"] = groupBookCycle
            this["groupBookPays"] = groupBookPays
        }.toJSONString()
    }

    /**
     * Stores each boundary as a display string plus a Long stamp; the two are set separately and
     * nothing here keeps them in agreement.
     */
    class GroupBookCycleBean {
        var startTime = ""// 定金开始时间
        var startStamp = 0L
        var endTime = ""// 尾款结束时间
        var endTimeStamp = 0L
        var stockStartTime = ""// 库存开始时间
        var stockStartTimeStamp = 0L
        var stockEndTime = ""// 库存结束时间
        var stockEndTimeStamp = 0L
        var finalPayStartTime = ""// 尾款开始时间
        var finalPayStartTimeStamp = 0L
        var finalPayEndTime = ""// 尾款结束时间
        var finalPayEndTimeStamp = 0L
        var deliveryStartTime = ""// 发货开始时间
        var deliveryStartTimeStamp = 0L
        var deliveryEndTime = ""// 发货结束时间
        var deliveryEndTimeStamp = 0L
        override fun toString(): String = JSONObject().apply {
            this["startTime"] = startTime
            this["startStamp"] = startStamp
            this["endTime"] = endTime
            this["endTimeStamp"] = endTimeStamp
            this["stockStartTime"] = stockStartTime
            this["stockStartTimeStamp"] = stockStartTimeStamp
            this["stockEndTime"] = stockEndTime
            this["stockEndTimeStamp"] = stockEndTimeStamp
            this["finalPayStartTime"] = finalPayStartTime
            this["finalPayStartTimeStamp"] = finalPayStartTimeStamp
            this["finalPayEndTime"] = finalPayEndTime
            this["finalPayEndTimeStamp"] = finalPayEndTimeStamp
            this["deliveryStartTime"] = deliveryStartTime
            this["deliveryStartTimeStamp"] = deliveryStartTimeStamp
            this["deliveryEndTime"] = deliveryEndTime
            this["deliveryEndTimeStamp"] = deliveryEndTimeStamp
        }.toJSONString()
    }

    /**
     * Describes one payment record of groupBookPays; unset fields read as empty strings or zero,
     * never null.
     */
    class GroupBookPayBean {
        var paymentStatus = ""// 01 已支付 02支付中
        var payTime = ""// 支付时间
        var amount = BigDecimal.ZERO// 采购金额
        var payTimeStamp = 0L// 支付时间戳
        var paymentType = ""// 支付方式：1微信，2支付宝，5转户转账、6线下收款（刷卡）、7线下收款（现金）、10抵扣券支付、11余额支付、12提货券支付
        var paymentTypeName = ""// 支付方式：1微信，2支付宝，5转户转账、6线下收款（刷卡）、 7线下收款（现金）、10抵扣券支付、11余额支付、12提货券支付
        var trxId = ""
        var flowNo = ""
        var subPayType = ""// 当且仅当业务员代支付时为"LN"，用于区分账期支付
        var subPayTypeName = ""// 当且仅当业务员代支付时为"账期支付"，用于区分账期支付
        var agentPayFlag = 0// 是否业务员代付标识 若为0则不显示，不为0就显示
        var payCustomerCode = ""//支付客户编号
        var payCustomerName = ""//客户名字
        var payCustomerPhone = ""//客户手机号
        var agentPayOrderCode = ""//代下单号
        var payMethod = ""//1=微信，2=支付宝，7=现金

        override fun toString(): String = JSONObject().apply {
            this["paymentStatus"] = paymentStatus
            this["payTime"] = payTime
            this["amount"] = amount
            this["paymentType"] = paymentType
            this["paymentTypeName"] = paymentTypeName
            this["trxId"] = trxId
            this["flowNo"] = flowNo
            this["subPayType"] = subPayType
            this["subPayTypeName"] = subPayTypeName
            this["agentPayFlag"] = agentPayFlag
            this["payCustomerCode"] = payCustomerCode
            this["payCustomerName"] = payCustomerName
            this["payCustomerPhone"] = payCustomerPhone
            this["agentPayOrderCode"] = agentPayOrderCode
            this["payMethod"] = payMethod
        }.toJSONString()
    }
}
