/*
 * Runs a live-room chat connection. It fetches a user identifier over HTTP, opens an OkHttp
 * WebSocket, sends a bind frame, and joins the room over HTTP once the bind reply arrives. Pushed
 * frames are turned into LiveCimPush objects and posted to the main thread. start() begins the
 * chain and stop() ends it: it leaves the room if joined and closes the socket. The callbacks
 * share the disposed flag, the current socket, the joined flag and the closedSockets generation
 * counter, and when the newest socket closes or fails a reconnect is scheduled with exponential
 * backoff.
 */
package com.velmenia.seller.util.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.velmenia.seller.bean.BaseBean
import com.velmenia.seller.bean.UserSigBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.OkGoUtil

import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

/**
 * 直播聊天：连 cim 专用 WS（[Constant.CIM_WS_URL]）+ 房间接口（[Constant.URL_CIM]）。
 *
 * 流程：
 * 1. GET /im/usersig → identifier
 * 2. ws 首帧 type=3 → content JSON: key=client_bind, data.uid=identifier
 * 3. type=4 回包后 POST /rooms/{roomId}/join
 * 4. 消息推送 type=2 → content 为 JSON 字符串 action=live_msg，data 见 [parseLivePush]
 * 5. type=1 PING → type=0 PONG
 */
class LiveCimClient(
    private val activity: BaseActivity,
    private val onPush: (LiveCimPush) -> Unit,
    private val onReady: () -> Unit,
    private val onFailed: (String) -> Unit
) {

    /**
     * Every user callback and every reconnect timer goes through this handler, so they run on the
     * main thread whatever thread OkHttp or the HTTP layer calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by stop() and cleared by start(); each async callback checks it first, so late HTTP
     * replies or socket events after stop() do nothing.
     */
    private val disposed = AtomicBoolean(false)

    private var webSocket: WebSocket? = null
    private var roomId: String? = null
    /**
     * Filled from the usersig reply and kept across reconnects, so a scheduled reconnect can
     * rebind without fetching it again.
     */
    var identifier: String? = null
        private set
    /**
     * True only after the join POST returns recode 200; it is cleared on socket close and in
     * stop(), and it gates the leave request.
     */
    private var joined = false
    /** Counts the sockets closed on purpose; only the latest socket's close leads to a reconnect. */
    @Volatile
    private var closedSockets = 0

    // ===== 自动重连 =====
    private var reconnectAttempt = 0
    /**
     * Holds the one pending reconnect, so cancelReconnect can remove it from the handler.
     */
    private var reconnectRunnable: Runnable? = null

    /**
     * Both parts are cleared by onSocketClosed, so this turns false as soon as the current socket
     * closes or fails.
     */
    val isReady: Boolean get() = joined && webSocket != null

    /**
     * Clearing disposed lets a stopped client be started again; the chain then runs usersig,
     * connect, bind reply and join.
     */
    fun start(roomId: String) {
        this.roomId = roomId
        disposed.set(false)
        fetchIdentifierAndConnect()
    }

    fun stop() {
        disposed.set(true)
        // Removing a queued reconnect first keeps a pending timer from opening a new socket after
        // stop.
        cancelReconnect()
        // 仅当曾经 join 过才离开房间
        val rid = roomId
        if (joined && !rid.isNullOrEmpty()) {
            // Cleared before the request so a second stop() sends no second leave; the leave
            // result is ignored.
            joined = false
            OkGoUtil.getInstance()
                .post(
                    activity,
                    Constant.URL_CIM + "/rooms/" + rid + "/leave",
                    object : OkGoUtil.OnOkGoListener {
                        override fun onSuccess(c: Context, s: String) {}
                        override fun onError(v: View) {}
                        override fun onReload() {}
                    })
        }
        // closeSocket bumps the generation, so this socket's close callback does not lead to a
        // reconnect.
        closeSocket()
    }

    /** 在线人数：读取 OnlineMemberNum */
    fun fetchOnlineCount(callback: (Int) -> Unit) {
        val rid = roomId
        // With no room id the callback runs at once on the caller's thread; every other path posts
        // it to the main thread.
        if (rid.isNullOrEmpty()) {
            callback(0)
            return
        }
        OkGoUtil.getInstance()
            .get(
                activity,
                Constant.URL_CIM + "/rooms/" + rid + "/online",
                object : OkGoUtil.OnOkGoListener {
                    override fun onSuccess(c: Context, s: String) {
                        try {
                            val json = JSON.parseObject(s)
                            // getIntValue yields 0 for a missing key, and the parse and HTTP error
                            // paths also report 0, so 0 can mean either no members or a failed
                            // read.
                            val n = json.getIntValue("OnlineMemberNum")
                            mainHandler.post { callback(n) }
                        } catch (e: Exception) {
                            Log.e(TAG, "online parse: " + e.message)
                            mainHandler.post { callback(0) }
                        }
                    }

                    override fun onError(v: View) {
                        mainHandler.post { callback(0) }
                    }

                    override fun onReload() {}
                })
    }

    // ---- internal ----

    private fun fetchIdentifierAndConnect() {
        OkGoUtil.getInstance()
            .get(
                activity,
                Constant.URL_CIM + "/im/usersig",
                object : OkGoUtil.OnOkGoListener {
                    override fun onSuccess(c: Context, s: String) {
                        // A reply that arrives after stop() is dropped before any socket is
                        // opened.
                        if (disposed.get()) return
                        val usb = JSON.parseObject(s, UserSigBean::class.java)
                        // Success needs both recode 200 and a non-empty identifier; otherwise the
                        // server msg, or a fixed text, goes to onFailed.
                        val ok = 200 == usb.recode && usb.identifier.isNotEmpty()
                        if (ok) {
                            identifier = usb.identifier
                            connectAndBind()
                        } else {
                            notifyFailed(usb.msg ?: "identifier empty")
                        }
                    }

                    override fun onError(v: View) {
                        if (!disposed.get()) {
                            notifyFailed("usersig HTTP error")
                        }
                    }

                    // A reload signal repeats the usersig request from the start.
                    override fun onReload() {
                        fetchIdentifierAndConnect()
                    }
                })
    }

    private fun connectAndBind() {
        if (disposed.get()) return
        // Any previous socket is closed first, which also bumps closedSockets before this
        // connection's generation is captured.
        closeSocket()
        val url = Constant.CIM_WS_URL
        val uid = identifier
        Log.d(TAG, "connect $url identifier=$uid room=$roomId")
        if (uid.isNullOrEmpty()) {
            notifyFailed("identifier empty")
            return
        }
        val request = Request.Builder().url(url).build()
        // Each listener keeps the counter value from its own connect. Example: connect captures 2,
        // then stop() raises it to 3; the late onOpen sees 2 != 3 and closes that socket.
        val generation = closedSockets
        val listener = object : WebSocketListener() {
            override fun onOpen(ws: WebSocket, response: Response) {
                // stop() or a newer connect may have run while the socket was opening, so this
                // connection is closed instead of bound.
                if (disposed.get() || generation != closedSockets) {
                    ws.close(1000, "disposed")
                    return
                }
                // 连上后清零重连计数
                reconnectAttempt = 0
                // The open socket becomes the current one before binding, since sendBind and the
                // PONG replies send through this field.
                webSocket = ws
                // Binding is the first frame; joinRoom waits for the type 4 reply that
                // onSocketData receives.
                sendBind(uid)
            }

            override fun onMessage(ws: WebSocket, text: String) {
                onSocketData(text)
            }

            override fun onMessage(ws: WebSocket, bytes: ByteString) {
                // Binary frames are read as UTF-8 and handled like text frames.
                onSocketData(bytes.utf8())
            }

            override fun onClosing(ws: WebSocket, code: Int, reason: String) {
                // Echoing the close completes the close handshake, so onClosed follows and, for
                // the latest socket, triggers the reconnect path.
                ws.close(code, reason)
            }

            override fun onClosed(ws: WebSocket, code: Int, reason: String) {
                if (generation == closedSockets) onSocketClosed()
            }

            override fun onFailure(ws: WebSocket, t: Throwable, response: Response?) {
                Log.e(TAG, "socket failure: " + t.message)
                // A failure of the newest socket is handled like a close, so it also schedules a
                // reconnect.
                if (generation == closedSockets) onSocketClosed()
            }
        }
        // The socket is stored before it opens, so closeSocket can close a connection that is
        // still being set up.
        webSocket = OkGo.getInstance().getOkHttpClient().newWebSocket(request, listener)
    }

    private fun sendBind(uid: String) {
        // The id is read from preferences, or created and saved on first use.
        val deviceId = deviceId()
        val data = JSONObject()
        data["uid"] = uid
        data["channel"] = "app"
        data["deviceId"] = deviceId
        data["appVersion"] = "7.5.5"
        data["osVersion"] = ""
        data["deviceName"] = "Android"
        val content = JSONObject()
        content["key"] = "client_bind"
        content["data"] = data
        val frame = JSONObject()
        frame["type"] = TYPE_SENT_BODY
        // The content is sent as a JSON string inside the frame, not as a nested object, so the
        // bind body is encoded twice.
        frame["content"] = content.toJSONString()
        webSocket?.send(frame.toJSONString())
        Log.d(TAG, "client_bind uid=$uid")
    }

    private fun onSocketData(data: String) {
        val raw: JSONObject
        try {
            raw = JSON.parseObject(data)
        } catch (e: Exception) {
            Log.e(TAG, "frame decode: " + e.message)
            return
        }
        // A missing or non-numeric type gives 0, which no branch handles, so such frames are
        // ignored.
        val type = raw.getIntValue("type")
        when (type) {
            TYPE_PING -> {
                val pong = JSONObject()
                pong["type"] = TYPE_PONG
                pong["content"] = "PONG"
                webSocket?.send(pong.toJSONString())
            }
            // Every type 4 frame triggers a join, so each rebind after a reconnect joins the room
            // again.
            TYPE_REPLY_BODY -> {
                Log.d(TAG, "bind reply ok → join room")
                joinRoom()
            }
            TYPE_MESSAGE -> {
                // Frames that parseLivePush rejects are dropped without any callback.
                val push = parseLivePush(raw) ?: return
                mainHandler.post { onPush.invoke(push) }
            }
            else -> {}
        }
    }

    private fun joinRoom() {
        val rid = roomId
        // A join that would run after stop() or without a room is skipped.
        if (rid.isNullOrEmpty() || disposed.get()) return
        OkGoUtil.getInstance()
            .post(
                activity,
                Constant.URL_CIM + "/rooms/" + rid + "/join",
                object : OkGoUtil.OnOkGoListener {
                    override fun onSuccess(c: Context, s: String) {
                        if (disposed.get()) return
                        val resp = JSON.parseObject(s, BaseBean::class.java)
                        if (200 != resp.recode) {
                            notifyFailed("join failed: " + resp.msg)
                            return
                        }
                        // joined is set before onReady is posted, so isReady is already true when
                        // the callback runs.
                        joined = true
                        Log.d(TAG, "joined room=$rid")
                        mainHandler.post { onReady.invoke() }
                    }

                    override fun onError(v: View) {
                        if (!disposed.get()) {
                            notifyFailed("join HTTP error")
                        }
                    }

                    override fun onReload() {
                        joinRoom()
                    }
                })
    }

    /**
     * 推送含 action + data + msgType + text 等。
     * - text：展示正文，优先 payload.text，其次外层 text，再次非 JSON 的 content
     * - extData：data 中解出的事件字符串（如 join/buy）
     * - payloadJson：外层 node 副本，解包后的 payload 放在 "payload" 键下
     */
    private fun parseLivePush(root: JSONObject): LiveCimPush? {
        // The content may be a JSON object, a JSON string, or a string that decodes to another
        // JSON string; any other type, or a parse error, drops the frame.
        val contentNode: JSONObject
        val inner = root.get("content")
        when (inner) {
            is String -> {
                contentNode = try {
                    when (val parsed = JSON.parse(inner)) {
                        is JSONObject -> parsed
                        is String -> {
                            val again = JSON.parse(parsed)
                            if (again is JSONObject) again else return null
                        }
                        else -> return null
                    }
                } catch (_: Exception) {
                    return null
                }
            }
            is JSONObject -> contentNode = inner
            else -> return null
        }
        var node = contentNode
        // 无 action/key 且 content 为字符串时，把 content 中的业务 JSON 合并进来
        if (node.get("action") == null &&
            node.get("key") == null &&
            node.get("content") is String
        ) {
            val nested = decodeNestedMap(node.getString("content"))
            if (nested != null) {
                // The merge is done on a copy because decodeNestedMap can return the original
                // object; keys from the nested JSON overwrite the outer keys of the same name.
                node = copyJson(node)
                node.putAll(nested)
            }
        }
        // key is the fallback when action is absent, and an empty action is then derived from
        // msgType.
        var action = (node.get("action") ?: node.get("key") ?: "").toString()
        val msgType = (node.get("msgType") ?: "").toString()
        if (action.isEmpty()) {
            when (msgType) {
                "json", "text" -> action = "live_msg"
                "system" -> action = "live_system"
            }
        }
        // Only these three actions become pushes; bind replies and any other keys return null.
        if (action != "live_msg" && action != "live_system" && action != "live_custom") return null

        // 业务 payload：依次尝试 content、data、text
        var payload = decodeNestedMap(node.get("content"))
        if (payload == null) {
            payload = decodeNestedMap(node.get("data"))
        }
        // text 本身是业务 JSON 时才采用
        if (payload == null) {
            // A decoded text is taken as the payload only if it has one of these keys, so text
            // such as {"a":1} is not used.
            val txtObj = decodeNestedMap(node.get("text"))
            if (txtObj != null && (
                    txtObj.containsKey("msgType") ||
                        txtObj.containsKey("text") ||
                        txtObj.containsKey("data") ||
                        txtObj.containsKey("customName")
                    )
            ) {
                payload = txtObj
            }
        }
        // The JSON-in-text unwrapping runs before the system merge, so a payload found inside text
        // can still receive the nested content data.
        payload = unwrapJsonMsgType(payload)
        payload = unwrapSystemPayload(payload)

        // 事件字符串：优先内层 payload.data，否则外层 node.data
        var eventData = payload?.get("data")
        if (eventData == null) {
            eventData = node.get("data")
        }
        val extData = extractEventData(eventData)
        // When extractEventData finds nothing, the raw payload data string is used as the event
        // name.
        val eventName = extData ?: payload?.get("data")?.toString()
        // Join and buy events are reported as live_system. Example: action live_msg with data
        // "join" becomes live_system, while live_custom keeps its action.
        val normalizedAction = when {
            (eventName == "join" || eventName == "buy") && action != "live_custom" -> "live_system"
            else -> action
        }

        // 正文字段：优先 text 字符串；若 text 仍是 JSON（含 msgType 等），不当作展示文本
        var text: String? = payload?.get("text")?.toString()
        val topText = node.get("text")?.toString()
        // Trace: payload text '{"msgType":"text"}' with top text "hi" gives "hi"; with both texts
        // empty, plain non-JSON content is used; JSON-looking text with no better top text is kept
        // as is.
        when {
            text.isNullOrEmpty() || looksLikeJsonObject(text) -> {
                text = when {
                    !topText.isNullOrEmpty() && !looksLikeJsonObject(topText) -> topText
                    text.isNullOrEmpty() ->
                        if (topText.isNullOrEmpty()) plainContentIfNotJson(node.get("content")) else topText
                    else -> text
                }
            }
        }
        // The first value that is not null, empty or "null" wins, in the order listed, with
        // payload fields before outer ones.
        val customName = firstNonEmpty(
            payload?.get("customName"),
            payload?.get("nickName"),
            payload?.get("nickname"),
            node.get("nickName"),
            node.get("nickname")
        )
        // 发送者：依次取 username/userName/userCode/sender
        val sender = firstNonEmpty(
            payload?.get("username"),
            payload?.get("userName"),
            payload?.get("userCode"),
            payload?.get("sender"),
            node.get("sender"),
            node.get("userCode")
        )
        val desc = firstNonEmpty(
            payload?.get("desc"),
            node.get("desc")
        )
        val ext = firstNonEmpty(
            payload?.get("ext"),
            payload?.get("extension"),
            node.get("ext"),
            node.get("extension")
        )
        // The reply flag accepts both a Boolean true and the string "true".
        val payloadIsReply = payload?.get("isReply") == true ||
            payload?.get("isReply")?.toString() == "true"
        val replyNick = payload?.get("replyNick")?.toString()
        val messageFromType = parseMessageFromType(node, payload)
        // raw is a copy of the node, with the decoded payload added under "payload", so later
        // changes do not touch the parsed node.
        val payloadJson = copyJson(node)
        if (payload != null) {
            payloadJson["payload"] = payload
        }
        return LiveCimPush(
            action = normalizedAction,
            text = text,
            nickName = customName,
            sender = sender,
            data = extData,
            desc = desc,
            ext = ext,
            isReply = payloadIsReply,
            replyNick = replyNick,
            messageFromType = messageFromType,
            raw = payloadJson
        )
    }

    private fun messageFromType(value: Any?): Int? {
        // Numbers are truncated with toInt and other values are parsed from their text. Example:
        // 2.0 gives 2, "3" gives 3, and "x" gives null.
        if (value == null) return null
        return when (value) {
            is Number -> value.toInt()
            else -> value.toString().toIntOrNull()
        }
    }

    /** messageFromType：先内层 payload（与 msgType 同一 Map），再外层、extra.messageFromType */
    private fun parseMessageFromType(outer: JSONObject, payload: JSONObject?): Int? {
        messageFromType(payload?.get("messageFromType"))?.let { return it }
        messageFromType(outer.get("messageFromType"))?.let { return it }
        // extra may be an object or a JSON string; decodeNestedMap accepts both.
        decodeNestedMap(outer.get("extra"))?.let { ext ->
            messageFromType(ext["messageFromType"])?.let { return it }
        }
        return null
    }

    /**
     * 内层误为 JSON 字符串：{"msgType":"json","text":"{...msgType...}"}，最多展开 3 层。
     */
    private fun unwrapJsonMsgType(payload: JSONObject?): JSONObject? {
        if (payload == null) return null
        // The loop works on copies, so the caller's payload is never changed.
        var current = copyJson(payload)
        repeat(3) {
            val msgType = current["msgType"]?.toString().orEmpty()
            val rawText = current["text"]
            val txt = (rawText as? String)?.trim().orEmpty()
            // The text counts as JSON when it is already a map, when msgType is "json", or when it
            // starts with "{" and names msgType or isReply.
            val isJsonText = when {
                rawText is JSONObject || rawText is Map<*, *> -> true
                msgType == "json" -> true
                txt.startsWith("{") -> txt.contains("msgType") || txt.contains("isReply")
                else -> false
            }
            // If nothing changed, later passes see the same text and skip as well, so the loop in
            // effect stops here.
            if (!isJsonText) return@repeat
            // Text that is marked as JSON but cannot be decoded leaves the payload as it is.
            val inner = decodeNestedMap(rawText) ?: return current
            current = copyJson(current)
            // The inner keys overwrite the outer ones, including text, so the next pass checks the
            // inner text.
            current.putAll(inner)
            val next = inner["msgType"]?.toString().orEmpty()
            // Example: {"msgType":"json","text":"{\"msgType\":\"text\",\"text\":\"hi\"}"} yields
            // msgType text and text hi after one pass, then returns.
            if (next == "text" || inner.containsKey("isReply") || inner.containsKey("replyNick")) {
                return current
            }
        }
        return current
    }

    /** content 内二层 JSON 含非空 data 时，合并到 payload */
    private fun unwrapSystemPayload(payload: JSONObject?): JSONObject? {
        if (payload == null) return null
        // 首层 data 已是字符串且带 customName/username 时直接返回
        if (payload["data"] is String && (payload.containsKey("customName") || payload.containsKey("username"))) {
            return payload
        }
        // The merge happens only when the nested content carries a non-empty data field; the
        // nested keys overwrite the payload's keys.
        val nested = decodeNestedMap(payload["content"]) ?: return payload
        val inner = nested["data"]?.toString().orEmpty()
        if (inner.isEmpty()) return payload
        val out = copyJson(payload)
        out.putAll(nested)
        return out
    }

    private fun copyJson(src: JSONObject): JSONObject {
        // The ordered constructor keeps key order; the copy is shallow, so nested values are
        // shared with src.
        val out = JSONObject(true)
        out.putAll(src)
        return out
    }

    /**
     * A JSONObject is returned as the same instance, which is why callers copy it before putAll.
     */
    private fun decodeNestedMap(value: Any?): JSONObject? {
        when (value) {
            is JSONObject -> return value
            is Map<*, *> -> {
                val obj = JSONObject()
                for ((k, v) in value) {
                    // Null keys are dropped and other keys are converted to strings.
                    if (k != null) obj[k.toString()] = v
                }
                return obj
            }
            is String -> {
                val s = value.trim()
                if (s.isEmpty()) return null
                try {
                    val parsed = JSON.parse(s)
                    // A string that parses to an array or a scalar gives null.
                    if (parsed is JSONObject) return parsed
                } catch (_: Exception) {
                    // 直接解析失败时再尝试 URL 解码后的内容
                    try {
                        // This is tried only when direct parsing throws. Example:
                        // "%7B%22a%22%3A1%7D" decodes to {"a":1}.
                        val decoded = URLDecoder.decode(s, "UTF-8")
                        val parsed = JSON.parse(decoded)
                        if (parsed is JSONObject) return parsed
                    } catch (_: Exception) {
                    }
                }
                return null
            }
            else -> return null
        }
    }

    private fun extractEventData(rawData: Any?): String? {
        when (rawData) {
            is String -> {
                val s = rawData.trim()
                if (s.isEmpty()) return null
                // A plain string such as "join" is itself the event, while a JSON string yields
                // its data field.
                if (!s.startsWith("{")) return s
                val obj = decodeNestedMap(s) ?: return null
                return obj["data"]?.toString()
            }
            is JSONObject -> {
                // For objects, data is read first and event is the fallback.
                return rawData.getString("data") ?: rawData.getString("event")
            }
            is Map<*, *> -> {
                return (rawData["data"])?.toString()
                    ?: rawData["event"]?.toString()
            }
            else -> return null
        }
    }

    private fun plainContentIfNotJson(content: Any?): String? {
        if (content !is String) return null
        val s = content.trim()
        // Strings that look like an object or an array are not shown as text.
        if (s.isEmpty() || s.startsWith("{") || s.startsWith("[")) return null
        return s
    }

    /** 误当成 text 展示时应过滤（如 {"action":"live_msg","sender":...,"text":...} 整串出现在 text 字段） */
    private fun looksLikeJsonObject(value: String): Boolean {
        val s = value.trim()
        // Only strings that start with "{" and mention msgType or a quoted "text" key count.
        // Example: '{"a":1}' returns false.
        if (!s.startsWith("{")) return false
        return s.contains("msgType") ||
            s.contains("\"text\"")
    }

    private fun firstNonEmpty(vararg values: Any?): String? {
        for (value in values) {
            val s = value?.toString()
            // The literal string "null" is skipped as well as null and empty values.
            if (!s.isNullOrEmpty() && s != "null") return s
        }
        return null
    }

    private fun onSocketClosed() {
        // Clearing both makes isReady false and makes the next join set joined again.
        webSocket = null
        joined = false
        if (disposed.get()) return
        scheduleReconnect()
    }

    // ===== 自动重连（指数退避） =====
    private fun scheduleReconnect() {
        if (disposed.get()) return
        cancelReconnect()
        // The delay doubles from 1 s and stops at 16 s. Example: attempt 0 waits 1 s, attempt 3
        // waits 8 s, and attempt 7 waits 16 s. onOpen resets the count to 0.
        val delaySeconds = (1 shl reconnectAttempt.coerceIn(0, 4)).coerceIn(1, 16)
        reconnectAttempt++
        Log.d(TAG, "reconnect in " + delaySeconds + "s")
        val runnable = Runnable {
            // The check runs when the timer fires, so a stop() during the wait, or a missing
            // identifier, cancels the reconnect.
            if (!disposed.get() && identifier != null) {
                connectAndBind()
            }
        }
        reconnectRunnable = runnable
        mainHandler.postDelayed(runnable, (delaySeconds * 1000).toLong())
    }

    private fun cancelReconnect() {
        reconnectRunnable?.let { mainHandler.removeCallbacks(it) }
        reconnectRunnable = null
    }

    private fun closeSocket() {
        // The counter goes up before the close, so the retired socket's onClosed or onFailure sees
        // an old generation and does not reconnect.
        closedSockets++
        try {
            // Errors while closing are ignored, and the field is cleared in any case.
            webSocket?.close(1000, "FINISH LIVE CIM")
        } catch (_: Exception) {
        }
        webSocket = null
    }

    private fun notifyFailed(reason: String) {
        Log.e(TAG, "failed: $reason")
        // Failures are only reported; no retry is scheduled from here.
        mainHandler.post { onFailed.invoke(reason) }
    }

    private fun deviceId(): String {
        val sp = activity.spUser
        var id = sp.getString(PREF_DEVICE_ID, null)
        if (!id.isNullOrEmpty()) return id
        // The UUID without dashes gives 32 hex characters, saved so the same id is sent on every
        // later bind.
        id = UUID.randomUUID().toString().replace("-", "")
        sp.edit().putString(PREF_DEVICE_ID, id).apply()
        return id
    }

    companion object {
        private const val TAG = "LiveCIM"
        private const val PREF_DEVICE_ID = "x-cim-device-id"
        /**
         * Values of the frame type field: 1 is answered with 0, 3 is sent to bind, 4 leads to the
         * join, and 2 carries pushes.
         */
        private const val TYPE_PONG = 0
        private const val TYPE_PING = 1
        private const val TYPE_MESSAGE = 2
        private const val TYPE_SENT_BODY = 3
        private const val TYPE_REPLY_BODY = 4
    }
}
