/*
 * Response bean that holds one live session's details in a nested Data object, which can be
 * serialized on its own.
 */
package com.velmenia.seller.bean.live

import com.velmenia.seller.bean.BaseBean

import java.io.Serializable

class LiveDetailBean : BaseBean() {

    /**
     * Starts as null and stays null unless assigned, so readers must null-check before using it.
     */
    var liveVO: Data? = null

    /**
     * Implements Serializable, so an instance can go into a Bundle apart from the outer bean.
     */
    class Data : Serializable {

        var title: String = ""
        var startTime: String = ""
        var liveCode: String = ""

        /**
         * A raw status code, shown to users through liveStatusName.
         */
        var liveStatus: String = ""
        var liveStatusName: String = "" //直播状态名称
        var pushStreamUrl: String = ""
        var liveUrl: String = ""
        var merchantCode: String = ""

        //群聊owner
        var groupOwner: String = ""
        var liveCoverUrl: String = ""
        var groupId: String = ""
        var liveParameters: String = ""
        var mobilePushStreamUrl: String = ""
    }
}
