/*
 * Wraps a user profile in a BaseBean response; the nested Data holds the profile fields and turns
 * them into org.json text in toString.
 */
package com.velmenia.seller.bean

import org.json.JSONArray
import org.json.JSONObject

class UserDataBean:BaseBean(){
    var user:Data?=null
    class Data{
        var id: String = ""
        var code: String = ""
        var customType: Int = 0
        var customName: String = ""
        var linkman: String = ""
        var topPicture: String = ""//顶图
        var shopType: String = ""
        var checkStatus: String = ""
        var authorities: ArrayList<String> = arrayListOf()

        /**
         * Each field goes under its own name, so the result is one JSON object string holding all
         * nine fields.
         */
        override fun toString(): String {
            val json = JSONObject()
            json.put("id", id)
            json.put("code", code)
            json.put("customType", customType)
            json.put("customName", customName)
            json.put("linkman", linkman)
            json.put("topPicture", topPicture)
            json.put("shopType", shopType)
            json.put("checkStatus", checkStatus)
            // Wrapping the list in a JSONArray writes it as a JSON array of strings rather than as
            // the list's own toString text.
            json.put("authorities", JSONArray(authorities))
            return json.toString()
        }
    }
}
