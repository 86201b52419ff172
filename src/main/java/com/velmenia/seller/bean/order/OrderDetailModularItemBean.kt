/*
 * Pairs a name with content text and optional view settings: a preset button label, a colour and
 * an image int, tips text, a text watcher and three click listeners, all unset by default.
 */
package com.velmenia.seller.bean.order

import android.text.TextWatcher
import android.view.View

class OrderDetailModularItemBean(var name: String, var content: String) {

    var buttonName: String = "复制"
    var contentColor: Int = 0
    var watcher: TextWatcher? = null
    var onButtonClickListener: View.OnClickListener? = null
    var onTipsClickListener: View.OnClickListener? = null
    var onAgentPayFlagClickListener: View.OnClickListener? = null
    var showImage: Boolean = false
    var tipsImage = 0
    var tips = ""
    var showMinusSign = false
}
