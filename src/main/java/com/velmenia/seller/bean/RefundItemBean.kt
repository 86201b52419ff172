/*
 * Holds one name and content row with four display flags that all start false; the name-only
 * constructor leaves content empty.
 */
package com.velmenia.seller.bean

class RefundItemBean {
    var name = ""
    var content = ""
    var showCopy = false
    var showRemark = false
    var showVoucher = false
    var showAgentPay = false

    constructor(name: String, content: String) {
        this.name = name
        this.content = content
    }

    constructor(name: String) {
        this.name = name
    }
}
