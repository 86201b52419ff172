/*
 * Adds a product count to recode and msg; total reads 0 if absent.
 */
package com.velmenia.seller.bean.live

import com.velmenia.seller.bean.BaseBean

//直播间已选商品数
class LiveProductNumberBean : BaseBean() {

    var total: Int = 0
}
