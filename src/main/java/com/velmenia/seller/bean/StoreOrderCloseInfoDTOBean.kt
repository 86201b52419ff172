/*
 * Holds an order-close application with its apply, review and close fields plus a list of timeline
 * entries. toString renders all of it as one JSON-shaped string.
 */
package com.velmenia.seller.bean

import java.io.Serializable

class StoreOrderCloseInfoDTOBean : Serializable {
    var applyReason: String = "" //申请原因
    var applyStatus: String = "" //申请状态
    var applyTime: String = "" //申请时间
    var buyerMemo: String = "" //买家留言
    var checkSuggest: String = "" //审核建议
    var checkTime: String = "" //审核时间
    var closeReason: String = "" //关闭原因
    var closeTime: String = "" //关闭时间
    var orderCode: String = "" //订单编号
    var sellerMemo: String = "" //卖家说明
    var telephone: String = "" //联系方式
    /**
     * Starts as an empty list and is typed non-null, so toString always has a list to print.
     */
    var timelines: ArrayList<TimelinesBean> = ArrayList()

    /**
     * Builds the text by concatenation: each string field is wrapped in quotes, while timelines is
     * appended unquoted through ArrayList.toString, so an empty list gives "timelines":[] and a
     * filled one prints each element's own toString.
     */
    override fun toString(): String {
        return "{" +
                "\"applyReason\":\"" + applyReason + "\"," +
                "\"applyStatus\":\"" + applyStatus + "\"," +
                "\"applyTime\":\"" + applyTime + "\"," +
                "\"buyerMemo\":\"" + buyerMemo + "\"," +
                "\"checkSuggest\":\"" + checkSuggest + "\"," +
                "\"checkTime\":\"" + checkTime + "\"," +
                "\"closeReason\":\"" + closeReason + "\"," +
                "\"closeTime\":\"" + closeTime + "\"," +
                "\"orderCode\":\"" + orderCode + "\"," +
                "\"sellerMemo\":\"" + sellerMemo + "\"," +
                "\"telephone\":\"" + telephone + "\"," +
                "\"timelines\":" + timelines +
                "}"
    }


}
