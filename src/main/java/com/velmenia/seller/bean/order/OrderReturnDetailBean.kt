/*
 * Models the detail of a return order as a BaseBean whose returnOrder field holds one Data record,
 * which in turn holds the list of returned products. Text fields default to empty strings, amounts
 * to BigDecimal.ZERO and the product list to an empty list, so a field that was never set reads as
 * those values rather than null. Of the fields declared here, only returnOrder is nullable. Times
 * are kept as plain strings, and nothing here parses them.
 */
package com.velmenia.seller.bean.order

import com.velmenia.seller.bean.BaseBean
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Extends BaseBean, so this object carries whatever that base class declares alongside
 * returnOrder. Code that reads it must handle returnOrder being null before it reaches Data or the
 * product list.
 */
class OrderReturnDetailBean : BaseBean(){

    /**
     * 退货详情信息
     */
    var returnOrder: Data? = null

    /**
     * 退货详情信息
     */
    class Data {

        /**
         * 关闭时间
         */
        var closeTime: String = ""

        /**
         * 确认时间
         */
        var confirmTime: String = ""

        /**
         * 申请时间
         */
        var createTime: String = ""

        /**
         * 会员编号
         */
        var customerCode: String = ""

        /**
         * 会员
         */
        var customerName: String = ""

        /**
         * 配送单号
         */
        var deliveryOrderCode: String = ""

        /**
         * 完成时间
         */
        var finishedTime: String = ""

        /**
         * 商户号
         */
        var merchantCode: String = ""

        /**
         * 付款方式
         */
        var payType: String = ""

        /**
         * 关联出库单号
         */
        var relOutbondOrderCode: String = ""

        /**
         * 关联退货单号
         */
        var relReturnOrderCode: String = ""

        /**
         * 实际退款金额
         */
        var returnAmount: BigDecimal = BigDecimal.ZERO

        /**
         * 退货地址
         */
        var returnOrderAddress: String = ""

        /**
         * 退货单号
         */
        var returnOrderCode: String = ""

        /**
         * 退货手机号
         */
        var returnOrderPhone: String = ""

        /**
         * 备注
         */
        var memo: String = ""

        /**
         * 退货订单状态
         */
        var returnOrderStatus: String = ""

        /**
         * 退货订单状态名称
         */
        var returnOrderStatusName: String = ""

        /**
         * 退货人
         */
        var returnOrderUser: String = ""

        /**
         * 退货商品总价
         */
        var returnProductAmount: BigDecimal = BigDecimal.ZERO

        /**
         * 订单编号
         */
        var orderCode: String = ""

        /**
         * 物流总价
         */
        var logisticsAmount: BigDecimal = BigDecimal.ZERO

        /**
         * 关闭原因
         */
        var closeReason: String = ""

        /**
         * 验货完成时间
         */
        var checkTime: String = ""

        /**
         * 退款完成时间
         */
        var refundTime: String = ""

        /**
         * 退款金额
         */
        var refundPrice: BigDecimal = BigDecimal.ZERO

        /**
         * 退货积点
         */
        var points: BigDecimal = BigDecimal.ZERO

        /**
         * 退货列表
         */
        var returnOrderProducts: ArrayList<ReturnOrderProduct> = arrayListOf()

        /**
         * Nested rather than inner, so it is referenced as
         * OrderReturnDetailBean.Data.ReturnOrderProduct and holds no link to its Data. Its fields
         * are plain storage: nothing here checks that referenceTotalPrice equals referencePrice
         * times a quantity, or that actualQuantity stays within applyQuantity. The quantities are
         * BigDecimal, so fractional amounts such as 1.5 can be held.
         */
        class ReturnOrderProduct {

            /**
             * 实退单价
             */
            var actualPrice: BigDecimal = BigDecimal.ZERO

            /**
             * 实退数量
             */
            var actualQuantity: BigDecimal = BigDecimal.ZERO

            /**
             * 申请数量
             */
            var applyQuantity: BigDecimal = BigDecimal.ZERO

            /**
             * 计量单位
             */
            var measureUnit: String = ""

            /**
             * 包装单位
             */
            var packingUnit: String = ""

            /**
             * 商品编号
             */
            var productCode: String = ""

            /**
             * 商品名称
             */
            var productName: String = ""

            /**
             * 商品积点
             */
            var productPoint: BigDecimal = BigDecimal.ZERO

            /**
             * 商品图片
             */
            var productUrl: String = ""

            /**
             * 参考单价
             */
            var referencePrice: BigDecimal = BigDecimal.ZERO

            /**
             * 参考总价
             */
            var referenceTotalPrice: BigDecimal = BigDecimal.ZERO
        }

    }

}
