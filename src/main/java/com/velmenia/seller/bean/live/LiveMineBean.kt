/*
 * Paged response bean for a list of live sessions; the page counters start at 0 and dataList
 * starts empty rather than null.
 */
package com.velmenia.seller.bean.live

import com.velmenia.seller.bean.BaseBean

import java.io.Serializable
import java.util.ArrayList

class LiveMineBean : BaseBean() {

    var page: Int = 0
    var size: Int = 0
    var total: Int = 0
    var totalPage: Int = 0
    /**
     * Starts as an empty list, so callers can iterate without a null check.
     */
    var dataList: ArrayList<Data> = arrayListOf()

    class Data : Serializable {

        var liveCoverUrl: String = ""
        var title: String = ""
        var startTime: String = ""
        var liveCode: String = ""

        // A raw status code, paired with its display text in liveStatusName.
        var liveStatus: String = ""
        var liveStatusName: String = ""
        var merchantCode: String = ""

        //直播禁用标志
        var disableFlag: String = ""
    }
}
