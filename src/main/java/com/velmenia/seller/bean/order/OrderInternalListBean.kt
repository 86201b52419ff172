package com.velmenia.seller.bean.order

import com.velmenia.seller.bean.BaseBean

import java.math.BigDecimal

//内单列表
class OrderInternalListBean : BaseBean() {

    var total: Int = 0                            //总条目数
    var innerOrders: ArrayList<Data> = arrayListOf()

    /**
     * Starts with empty strings, zero amount and an empty detail list, so no field is null on
     * construction.
     */
    class Data {

        var innerOrderCode: String = ""                                //内单单号
        var orderTotalAmount: BigDecimal = BigDecimal.ZERO                                //订单总额
        var orderStatus: String = ""                                        //订单状态
        var customerName: String = ""                                //客户
        var customerMemoName: String = ""                        //客户即时通备注名称
        var innerOrderDetails: ArrayList<InnerOrderDetail> = arrayListOf()        //内单明细

        // Holds only the fields a list row needs; the fuller line type is
        // OrderInternalDetailBean.Data.InnerOrderDetail.
        class InnerOrderDetail {
            var innerOrderCode: String = ""                //内单单号
            var price: BigDecimal = BigDecimal.ZERO                        //商品原价
            var productName: String = ""                            //商品名称
            var productUrl: String = ""                        //商品图片
        }

    }
}
