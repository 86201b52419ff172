/*
 * Immutable live chat message; every field has a default, so callers may pass any subset by name.
 */
package com.velmenia.seller.bean.live

data class LiveBarrageMessage(
    val nickName: String = "",
    val text: String = "",
    val sender: String = "",
    val messageFromType: Int? = null,
    val isReply: Boolean = false, //是否回复消息
    val replyNick: String = "" //回复某个人的昵称
)
