/*
 * Response bean carrying only the push stream URL, which defaults to an empty string.
 */
package com.velmenia.seller.bean.live

import com.velmenia.seller.bean.BaseBean

class LiveStartBean : BaseBean() {

    //推流地址
    var pushStreamUrl: String = ""
}
