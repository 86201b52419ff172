/*
 * Holds one live-room push message keyed by action. The chat fields are all optional, and
 * isFromAnchor is true only when messageFromType equals 1, so a null value counts as not from the
 * anchor.
 */
package com.velmenia.seller.util.live

data class LiveCimPush(
    val action: String,

    // 聊天类
    val text: String? = null,
    val nickName: String? = null,
    val sender: String? = null,
    val data: String? = null,
    val desc: String? = null,
    val ext: String? = null,
    val isReply: Boolean? = null,
    val replyNick: String? = null,

    // 关键字段：1=主播
    val messageFromType: Int? = null,

    // 兜底字段
    val raw: Map<String, Any?>? = null
) {
    val isFromAnchor: Boolean
        get() = (messageFromType == 1)
}
