/*
 * Holds one store order's details under the nullable storeOrderDTO, with nested types for a
 * distribution salesman and a coupon. Most fields start as empty strings, zero, empty lists or new
 * nested objects, so reading them before any assignment gives no null. Optional sections such as
 * close info, coupon, groupBook, cash-on-delivery and refund info start as null instead.
 */
package com.velmenia.seller.bean.order

import com.alibaba.fastjson.JSONObject
import com.velmenia.seller.bean.BaseBean
import com.velmenia.seller.bean.CashOnDeliveryDTOBean
import com.velmenia.seller.bean.LogisticsDTOBean
import com.velmenia.seller.bean.PaymentDTOBean
import com.velmenia.seller.bean.StoreOrderCloseInfoDTOBean
import com.velmenia.seller.bean.StoreOrderDetailsBean
import com.velmenia.seller.bean.delivery.DeliveryOrdersBean

class OrderDetailBean : BaseBean() {

    /**
     * Null until assigned, so callers must handle a missing order section.
     */
    var storeOrderDTO : Data? = null

    class Data{


        /**
         * Its toString builds a fastjson JSONObject of the three fields and returns its JSON text,
         * with keys matching the property names.
         */
        class SalesmanData{
            var customerCode = ""
            var customerName = ""
            var telephone = ""
            override fun toString(): String {
                return JSONObject().apply { put("customerCode",customerCode)
                    put("customerName",customerName)
                    put("telephone",telephone)
                }.toJSONString()
            }
        }
        /**
         * toString writes ticketNum as a JSON number and the two codes as JSON strings.
         */
        class CouponDataBean{

            var ticketNum = 0
            var couponCode = ""
            var ticketCode = ""
            override fun toString(): String {
                return JSONObject().apply { put("couponCode",couponCode)
                    put("ticketCode",ticketCode)
                    put("ticketNum",ticketNum)
                }.toJSONString()
            }
        }

        /**
         * Serializes only paymentDTO and groupBook, so the text it returns shows none of the other
         * order fields.
         */
        override fun toString(): String {
            return JSONObject().apply { put("paymentDTO",paymentDTO)
                put("groupBook",groupBook)
            }.toJSONString()
        }
        var affiliatedFlag=false
        //分销业务员信息
        var distributionSalesman:SalesmanData?=null

        var storeOrderCloseInfoDTO:StoreOrderCloseInfoDTOBean?=null
        //优惠券
        var couponData:CouponDataBean?=null

        var applyStopDelivery =  "0"
        var logisticsPriceType = ""
        var sellerMemoTime = ""
        var sellerMemo =  ""
        var orderDealStatus =  ""
        var applyCheckStatus =  ""
        var storeOrderCode = ""
        var storeOrderTime = ""
        var merchantCode = ""
        var merchantName = ""
        var customerName = ""
        var phone = ""
        var deliveryAddress = ""
        /**
         * orderStatusName is held separately, and nothing here keeps it in step with this code.
         */
        var orderStatus = 0
        var orderStatusName = ""
        var memo = ""
        var orderType = ""
        var imUserId = ""
        var consumerCode = ""

        var appType = ""
        var erpIsRequst : String = ""
        var valueNum = ""
        //拼团
        var groupBook : GroupBookBean?=null
        var storePurchaseOrderCode = ""
        /**
         * Starts empty rather than null, so callers can iterate without a null check.
         */
        var storeOrderDetails = arrayListOf<StoreOrderDetailsBean>()
        /**
         * These four nested objects are created eagerly, unlike cashOnDeliveryDTO and
         * refundOrderInfo, which stay null until set.
         */
        var orderTimes = OrderTimesBean()
        var orderPrices = OrderPricesBean()
        var logisticsDTO = LogisticsDTOBean()
        var paymentDTO = PaymentDTOBean()

        var cashOnDeliveryDTO : CashOnDeliveryDTOBean? = null
        var id: String = ""
        var customerMemoName = ""

        var activityCode= ""

        var deliveryOrders : ArrayList<DeliveryOrdersBean> = arrayListOf()
        var refundOrderInfo : OrderDetailRefundBean? = null

        var deliveryUser = ""

    }

}
