/*
 * Describes one internal order as plain mutable properties, with the outer bean extending BaseBean
 * and wrapping a single order header. The header in turn holds a list of line items. Every
 * property except the outer wrapper starts with a non-null default: an empty string,
 * BigDecimal.ZERO or an empty list. Code reading the header or its lines therefore needs no null
 * checks.
 */
package com.velmenia.seller.bean.order

import com.velmenia.seller.bean.BaseBean

import java.math.BigDecimal

//内单详情
class OrderInternalDetailBean : BaseBean() {

    /**
     * This is the only nullable property in the file, so callers must null-check it before
     * reaching any header field.
     */
    var innerOrder: Data? = null//内单详情

    class Data {

        var innerOrderCode: String = ""//内单单号
        var outBoundOrderCode: String = ""//出库单号
        var orderCreateTime: String = ""                //下单时间
        /**
         * Amounts are BigDecimal, which holds decimal fractions exactly; compare them with
         * compareTo, since equals also checks scale and treats 1.0 and 1.00 as different.
         */
        var orderTotalAmount: BigDecimal = BigDecimal.ZERO                //订单总额
        var orderStatus: String = ""                        //订单状态
        var innerCustomerName: String = ""                //内部客户
        var innerCustomerCode: String = ""        //内部客户代码
        var customerName: String = ""                //客户
        var customerMemoName: String = ""                //客户即时通备注名称
        var productTypeCount: BigDecimal = BigDecimal.ZERO                //品种
        /**
         * Each Data instance creates its own empty list, so instances never share line items.
         */
        var innerOrderDetails: ArrayList<InnerOrderDetail> = arrayListOf()//内单明细
        var customerCode: String = ""                //买家代码
        var merchantCode: String = ""                //卖家代码
        var paymentType: String = ""                //付款方式
        var logisticsType: String = ""                //物流方式
        var orderType: String = ""
        var orderFinishTime: String = ""        //订单完成时间
        var consigneeAddress: String = ""        //收货地址
        var consigneePhone: String = ""        //收货电话
        var consigneeName: String = ""                //收货人
        var memo: String = ""                        //买家备注
        var sellerMemo: String = ""                //卖家备注
        var sellerMemoTime: String = ""                //卖家备注时间
        var logisticsAmount: BigDecimal = BigDecimal.ZERO                //物流费
        var productTotalAmount: BigDecimal = BigDecimal.ZERO                //商品总额
        var merchantName: String = ""                //卖家名称
        var customerPhone: String = ""
        var merchantPhone: String = ""

        /**
         * A nested rather than inner class, so it can be created without a Data instance.
         */
        class InnerOrderDetail {
            var innerOrderCode: String = ""                //内单单号
            var productCode: String = ""                //内部商品代码
            var supplierProductCode: String = ""                //卖家商品代码
            var quantity: BigDecimal = BigDecimal.ZERO                //数量
            var price: BigDecimal = BigDecimal.ZERO                //商品原价
            var finalPrice: BigDecimal = BigDecimal.ZERO                //商品结算价
            var deliveryQuantity: BigDecimal = BigDecimal.ZERO                //已发货数量
            var productName: String = ""                            //商品名称
            var productUrl: String = ""                        //商品图片
            var saleUnit: String = ""                            //商品单位
        }
    }
}
