/*
 * Response holder, extending BaseBean, carrying a usersig value and an identifier, both as
 * strings.
 */
package com.velmenia.seller.bean

class UserSigBean : BaseBean() {
    var usersig = ""
    var identifier = ""
}
