/*
 * Groups the amount, message-count and inner-order sub-beans, each created up front so none starts
 * null.
 */
package com.velmenia.seller.bean

class HomeBean:BaseBean(){


    /**
     * 表示商家订单报表
     */
    var amount: AmountBean = AmountBean()
    /**
     * 消息类别集合
     */
    var messageCount:MessageCountBean=MessageCountBean()

    var innerOrder:InnerOrderBean=InnerOrderBean()


}
