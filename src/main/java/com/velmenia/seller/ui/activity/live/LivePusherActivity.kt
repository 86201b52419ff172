/*
 * Runs the seller's side of a live broadcast. A start card shows the live's cover, title and
 * selected-product count, and its button asks for camera and microphone permission, posts a start
 * or resume request, fetches the live detail and pushes the stream to the returned push URL. When
 * the pusher reports a successful connection, the card is replaced by a chat panel and an IM
 * client joins the detail's group, sending barrage, custom and system pushes into the message
 * list, a short-lived top banner and the viewer count. The shared flags isStart, pauseFinish and
 * isLiveEnded control onPause, onResume and the exit dialogs. Leaving goes through a pause or stop
 * request, and onDestroy stops capture, push, IM and both timers.
 */
package com.velmenia.seller.ui.activity.live

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import com.velmenia.seller.R
import com.velmenia.seller.bean.BaseBean
import com.velmenia.seller.bean.UserDataBean
import com.velmenia.seller.bean.live.LiveBarrageMessage
import com.velmenia.seller.bean.live.LiveDetailBean
import com.velmenia.seller.bean.live.LiveMineBean
import com.velmenia.seller.bean.live.LiveProductNumberBean
import com.velmenia.seller.bean.live.LiveStartBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.ui.adapter.LivePlayerGeneralMessageAdapter
import com.velmenia.seller.ui.listener.OnDialogClickListener
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.DialogUtils
import com.velmenia.seller.util.OkGoUtil
import com.velmenia.seller.util.PermissionUtils
import com.velmenia.seller.util.Tools
import com.velmenia.seller.util.live.LiveCimClient
import com.velmenia.seller.util.live.LiveCimPush
import com.velmenia.seller.widget.CornerImageView
import com.velmenia.seller.widget.dialog.TipsDialog

class LivePusherActivity : BaseActivity() {
    /**
     * Built once by initV2TXLivePusher and then reused. Whether it is null tells the permission
     * callback to build the pusher or to call the start/resume API instead. It is set back to null
     * in onDestroy.
     */
    private var mLivePusher: V2TXLivePusherImpl? = null
    private var rvLivePlayerGeneralMessage: RecyclerView? = null
    private var messageAdapter: LivePlayerGeneralMessageAdapter? = null
    /**
     * A 3-second timer that hides the top banner. It is created on first use and restarted by each
     * banner event.
     */
    private var customTimer: CountDownTimer? = null
    /**
     * A 60-second timer whose onFinish fetches the online count again, which restarts this timer
     * and keeps polling going.
     */
    private var onlineNumberTimer: CountDownTimer? = null
    private var empty: LinearLayout? = null
    private var tvLivePusherTitleNumber: TextView? = null
    private var tvLivePusherTopCustomMessage: TextView? = null
    private var liveVO: LiveDetailBean.Data? = null
    private var liveMine: LiveMineBean.Data? = null
    /**
     * The viewer count shown in the title. It is overwritten by the server count when that count
     * is above 0, and raised by one locally for each shown enter tip in between.
     */
    private var number = 0
    /**
     * Set to true once the live detail comes back with a status other than "30" or "40". Before
     * that, closing just finishes and onPause posts no pause.
     */
    private var isStart = false
    /**
     * A latch set by liveEndedDialog. It stops the end dialog from repeating and stops the
     * abnormal-status retry dialog from showing.
     */
    private var isLiveEnded = false
    /**
     * Set to true by finish() and by a finishing pause, and reset to false by a non-finishing
     * pause. While true, onPause, onResume and the end dialog do nothing.
     */
    private var pauseFinish = false
    /**
     * The flag passed to startCamera and switchCamera and flipped by the camera button, so a
     * camera restart keeps the last choice.
     */
    private var isSwitchCamera = true
    /**
     * Barrage history handed to the adapter. It is capped in addBarrageMessage.
     */
    private val generalMessageList = arrayListOf<LiveBarrageMessage>()

    private var cimClient: LiveCimClient? = null
    /**
     * The IM identifier of this login, set when IM becomes ready. enter tips compare it with the
     * sender to label the host's own entry.
     */
    private var ownerId = ""

    override fun getLayoutResId(): Int = R.layout.activity_live_pusher

    override fun initView() {
        super.initView()
        // Keeps the display awake for as long as this window is shown during a broadcast.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The "BEAN" extra must be present: the cast is to a non-null type, so a missing extra
        // throws here.
        liveMine = intent.getSerializableExtra("BEAN") as LiveMineBean.Data
        // The header avatar and name come from the stored user JSON. When that string is empty,
        // the header is left as laid out.
        val userData = spUser.getString("USER_DATA", "")
        if (!Tools.isEmpty(userData)) {
            val data = JSON.parseObject(userData, UserDataBean.Data::class.java)
            Tools.initGlide(
                this,
                data.topPicture,
                findViewById<ImageView>(R.id.civ_live_pusher_title_image)
            )
            findViewById<TextView>(R.id.tv_live_pusher_title_name).text = data.customName
        }
        empty = findViewById<LinearLayout>(R.id.empty)
        tvLivePusherTitleNumber = findViewById<TextView>(R.id.tv_live_pusher_title_number)
        // The start card goes into the empty container. The same container later receives the chat
        // panel when the push connects.
        emptyView(empty, initLivePusherLogin())
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_live_pusher_camera).setOnClickListener {
            // The flag is flipped before the call, so even without a pusher the next startCamera
            // uses the new choice.
            isSwitchCamera = !isSwitchCamera
            mLivePusher?.deviceManager?.switchCamera(isSwitchCamera)
        }
        findViewById<ImageView>(R.id.iv_live_pusher_close).setOnClickListener { view ->
            initCloseTipsDialog(view.context)
        }
    }

    /**
     * Before the live starts, this just finishes. After it starts, the dialog posts a stop for
     * position 0 and a finishing pause for any other position.
     */
    private fun initCloseTipsDialog(context: Context) {
        if (isStart) {
            val dialog = TipsDialog(context, "确定结束直播吗？", 2, object : OnDialogClickListener {
                override fun doConfirm(position: Int) {
                    if (0 == position) {
                        initNetworkLiveStop()
                    } else {
                        initNetworkLivePause(true)
                    }
                }
            })
            dialog.setShowClose(true)
            dialog.setCancelText("终止直播")
            dialog.setConfirmText("暂时退出")
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * Builds the start card and, in the same pass, fires the product-count request that fills its
     * count text.
     */
    private fun initLivePusherLogin(): View {
        val inflate = View.inflate(this, R.layout.item_live_pusher_start, null)
        val coverView: CornerImageView = inflate.findViewById(R.id.iv_live_pusher_image)
        coverView.setType(CornerImageView.TYPE_CORNER)
        Tools.initGlide(
            this,
            liveMine?.liveCoverUrl,
            coverView,
            R.drawable.ic_empty_live_pusher
        )
        inflate.findViewById<TextView>(R.id.tv_live_pusher_live_name).text = liveMine?.title
        val startView: TextView = inflate.findViewById(R.id.tv_live_pusher_start)
        // Status "10" labels the button as a start and later selects the "/start" path. Any other
        // status labels it as a resume and selects "/resumming".
        startView.text = if ("10" == liveMine?.liveStatus) "开始直播" else "恢复直播"
        startView.setOnClickListener {
            permissionLivePush()
        }
        initNetworkLiveProductNumber(inflate.findViewById(R.id.tv_live_pusher_select_product_number))
        return inflate
    }

    /**
     * Inflates a new chat panel on each call but keeps one adapter, so the barrage already
     * received stays in place across reconnects.
     */
    private fun initLivePusherChat(): View {
        val inflate = View.inflate(this, R.layout.item_live_pusher_chat, null)
        tvLivePusherTopCustomMessage = inflate.findViewById(R.id.tv_live_pusher_top_custom_message)
        rvLivePlayerGeneralMessage = inflate.findViewById(R.id.rv_live_player_general_message)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay?.getMetrics(displayMetrics)
        val layoutParams = rvLivePlayerGeneralMessage?.layoutParams
        // The message list is 30% of the screen height. For example, a 2400 px screen gives 720
        // px.
        layoutParams?.height = (displayMetrics.heightPixels * 0.3).toInt()
        rvLivePlayerGeneralMessage?.layoutParams = layoutParams
        if (null == messageAdapter) {
            messageAdapter = LivePlayerGeneralMessageAdapter()
        }
        rvLivePlayerGeneralMessage?.adapter = messageAdapter
        return inflate
    }

    /**
     * Sends the stored access token to the verify endpoint. onSuccess does not read the body: it
     * offers to keep the live going (rebuild the pusher and refetch the detail) or to leave
     * through a finishing pause. onReload repeats the check.
     */
    private fun initNetworkVerifyToken() {
        val params: MutableMap<String, String> = HashMap()
        params["token"] = spUser.getString("ACCESS_TOKEN", "")
        OkGoUtil.getInstance().get(this, Constant.URL_VERIFY_TOKEN, params, object : OkGoUtil.OnOkGoListener {
            override fun onSuccess(context: Context, body: String) {
                DialogUtils.getInstance().showTipsDialog(context, "", "您的账号正在其他设备观看直播", "退出直播间", "继续直播") { position ->
                    if (1 == position) {
                        initV2TXLivePusher()
                        initNetworkLiveDetail()
                    } else {
                        initNetworkLivePause(true)
                    }
                }
            }

            override fun onError(networkView: View) {
                DialogUtils.getInstance().showTipsDialog(
                    networkView.context,
                    "",
                    getString(R.string.no_data_error),
                    "退出直播间",
                    "重新刷新"
                ) { position ->
                    if (1 == position) {
                        onReload()
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }

            override fun onReload() {
                initNetworkVerifyToken()
            }
        })
    }

    /**
     * Creates the RTMP pusher once. Each call then rebinds the render view, restarts the camera
     * and microphone, reapplies the beauty settings and replaces the observer, so the preview runs
     * before any push starts.
     */
    private fun initV2TXLivePusher() {
        if (null == mLivePusher) {
            mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        }
        mLivePusher?.setRenderView(findViewById<TXCloudVideoView>(R.id.tx_live_player_video))
        mLivePusher?.startCamera(isSwitchCamera)
        mLivePusher?.startMicrophone()
        //美颜
        mLivePusher?.beautyManager?.enableSharpnessEnhancement(true)
        mLivePusher?.beautyManager?.setBeautyLevel(5F)
        mLivePusher?.beautyManager?.setBeautyStyle(0)
        mLivePusher?.beautyManager?.setRuddyLevel(5F)
        mLivePusher?.beautyManager?.setNoseWingLevel(5F)
        // The observer callbacks only log, except push status, which drives the UI.
        mLivePusher?.setObserver(object : V2TXLivePusherObserver() {
            override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
                super.onError(code, msg, extraInfo)
                Log.d(TAG, "V2TXLivePusherObserver: $code")
            }

            override fun onCaptureFirstAudioFrame() {
                super.onCaptureFirstAudioFrame()
                Log.d(TAG, "V2TXLivePusherObserver: " + "onCaptureFirstAudioFrame")
            }

            override fun onCaptureFirstVideoFrame() {
                super.onCaptureFirstVideoFrame()
                Log.d(TAG, "V2TXLivePusherObserver: " + "onCaptureFirstVideoFrame")
            }

            override fun onPushStatusUpdate(
                status: V2TXLiveDef.V2TXLivePushStatus,
                msg: String,
                extraInfo: Bundle
            ) {
                super.onPushStatusUpdate(status, msg, extraInfo)
                Log.d(TAG, "V2TXLivePusherObserver: " + status.ordinal)
                // Statuses are matched by ordinal. Connecting and reconnecting are ignored. A
                // successful connection switches to the chat panel and starts IM. Any other status
                // leads to the retry dialog.
                when (status.ordinal) {
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting.ordinal -> {//直播连接中
                    }
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess.ordinal -> {//推流成功
                        // This can run again after a retry. initLiveCim releases the previous IM
                        // client first, so only one client stays connected.
                        emptyView(empty, initLivePusherChat(), Gravity.BOTTOM)
                        DialogUtils.getInstance().showTipsDialog(this@LivePusherActivity, "直播已开始")
                        initLiveCim()
                    }
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusReconnecting.ordinal -> {//推流重连
                    }
                    else -> {
                        // No dialog is shown while the activity is finishing or after the end
                        // dialog has latched isLiveEnded.
                        if (!isFinishing && !isLiveEnded) {
                            DialogUtils.getInstance().showTipsDialog(
                                this@LivePusherActivity,
                                "",
                                "当前直播异常，请稍后重试或暂时退出",
                                "暂时退出",
                                "重试"
                            ) { position ->
                                if (1 == position) {
                                    // A retry rebuilds the pusher and refetches the detail, and
                                    // the detail handler calls startPush again.
                                    initV2TXLivePusher()
                                    initNetworkLiveDetail()
                                } else {
                                    initNetworkLivePause(true)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /** 按直播详情的 groupId 连接直播间 IM */
    private fun initLiveCim() {
        // The groupId comes from liveVO, which the detail request fills. If it is blank, there is
        // no barrage, no pushes and no online-count polling.
        val groupId = liveVO?.groupId?.trim().orEmpty()
        if (groupId.isEmpty()) {
            Log.d(TAG, "[LiveIM] skip: groupId empty")
            return
        }
        // The old client is stopped before the new one is created, so pushes from two rooms never
        // mix.
        releaseCimOnly()
        cimClient = LiveCimClient(
            this,
            { push -> onCimPush(push) },
            {
                // The ready callback takes this login's identifier as ownerId, passes it to the
                // adapter, then makes the first count fetch that starts the 60-second loop.
                ownerId = cimClient?.identifier.orEmpty()
                messageAdapter?.ownerId = ownerId
                Log.d(TAG, "[LiveIM] ready room=$groupId owner=$ownerId")
                refreshOnlineCount()
            },
            { msg -> Log.e(TAG, "[LiveIM] failed: $msg") }
        ).also { it.start(groupId) }
    }

    private fun releaseCimOnly() {
        // The field is cleared before stop(), so the field no longer points at the client being
        // stopped.
        val client = cimClient
        cimClient = null
        client?.stop()
    }

    /** 分发 IM 推送：live_msg / live_custom / live_system */
    private fun onCimPush(push: LiveCimPush) {
        // Actions other than these three are ignored.
        when (push.action) {
            "live_msg" -> {
                // Missing fields become empty strings and a null isReply counts as false. An empty
                // text is dropped in addBarrageMessage.
                addBarrageMessage(
                    push.nickName.orEmpty(),
                    push.text.orEmpty(),
                    push.sender.orEmpty(),
                    push.messageFromType,
                    push.isReply == true,
                    push.replyNick.orEmpty()
                )
            }
            "live_custom" -> {
                handleCustomPush(push)
            }
            "live_system" -> {
                handleSystemPush(push)
            }
        }
    }

    private fun handleSystemPush(push: LiveCimPush) {
        // The event type comes from data, unwrapped from JSON where needed. The nick comes from
        // the first non-empty name field.
        val (eventType, customNick) = resolveSystemEvent(push)
        // A known event type is handled and returns here. Any other type falls through to keyword
        // matching on the text.
        when (eventType) {
            "join", "enter" -> {
                showEnterTip(customNick, push.sender)
                return
            }
            "buy" -> {
                if (customNick.isEmpty()) return
                tvLivePusherTopCustomMessage?.visibility = View.VISIBLE
                tvLivePusherTopCustomMessage?.setBackgroundResource(R.drawable.bg_corner_yellow80_shape_25dp)
                tvLivePusherTopCustomMessage?.text = "${customNick}正在购买"
                initCustomTimer()
                return
            }
        }

        // The fallback checks the text in order: enter keywords, then the buying keyword, then
        // plain text shown as a system barrage. For example, "abc来了" with no nick gives the name
        // "abc".
        val content = push.text?.trim().orEmpty()
        when {
            content.contains("来了") || content.contains("进入直播间") -> {
                // The replace chain applies only to content. A non-empty nick is used as it is.
                val name = if (customNick.isNotEmpty()) customNick else content
                    .replace("来了", "")
                    .replace("进入直播间", "")
                    .trim()
                showEnterTip(name, push.sender)
            }
            content.contains("正在购买") -> {
                val nick = customNick.ifEmpty { content.replace("正在购买", "").trim() }
                if (nick.isEmpty()) return
                tvLivePusherTopCustomMessage?.visibility = View.VISIBLE
                tvLivePusherTopCustomMessage?.setBackgroundResource(R.drawable.bg_corner_yellow80_shape_25dp)
                tvLivePusherTopCustomMessage?.text = "${nick}正在购买"
                initCustomTimer()
            }
            // Text that looks like a JSON envelope is dropped rather than shown raw.
            content.isNotEmpty() && !looksLikeEnvelopeJson(content) -> {
                addBarrageMessage("系统", content, "")
            }
        }
    }

    /** 返回系统消息的 data 与昵称，JSON 包裹时取其中的字段 */
    private fun resolveSystemEvent(push: LiveCimPush): Pair<String, String> {
        // content is push.data, or else payload["data"]. The nick is push.nickName, or else the
        // payload name keys.
        val payload = push.raw?.get("payload") as? Map<*, *>
        var content = (push.data ?: payload?.get("data")?.toString()).orEmpty().trim()
        var customNick = firstSystemNick(push.nickName, payload)

        // A non-empty nested "data" replaces content. A nick is filled in only while none has been
        // found.
        fun absorb(obj: JSONObject?) {
            if (obj == null) return
            val nestedData = obj.getString("data")?.trim().orEmpty()
            if (nestedData.isNotEmpty()) content = nestedData
            if (customNick.isEmpty()) {
                customNick = firstSystemNick(obj.getString("customName"), obj)
            }
        }

        // content is absorbed before text, so when both carry "data", the value from text wins.
        // For example, content {"data":"join","customName":"abc"} gives ("join", "abc").
        if (content.startsWith("{") || looksLikeEnvelopeJson(content)) {
            absorb(parseJsonObject(content))
        }

        val text = push.text?.trim().orEmpty()
        if (looksLikeEnvelopeJson(text) || text.startsWith("{")) {
            absorb(parseJsonObject(text))
        }

        return content to customNick
    }

    /**
     * The direct value is checked first, then customName, nickName and nickname in that order.
     * Blank values and the literal string "null" count as missing.
     */
    private fun firstSystemNick(direct: String?, payload: Map<*, *>?): String {
        val raw = direct?.trim().orEmpty()
        if (raw.isNotEmpty() && raw != "null") return raw
        listOf("customName", "nickName", "nickname").forEach { key ->
            val value = payload?.get(key)?.toString()?.trim().orEmpty()
            if (value.isNotEmpty() && value != "null") return value
        }
        return ""
    }

    /**
     * Malformed or non-object JSON gives null, which absorb ignores.
     */
    private fun parseJsonObject(raw: String): JSONObject? {
        return try {
            JSON.parseObject(raw)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A cheap check rather than a parse: the text starts with "{" and contains one of three
     * markers.
     */
    private fun looksLikeEnvelopeJson(value: String): Boolean {
        val trimmed = value.trim()
        if (!trimmed.startsWith("{")) return false
        return trimmed.contains("msgType") || trimmed.contains("\"data\"") || trimmed.contains("customName")
    }

    private fun showEnterTip(customNick: String, sender: String?) {
        // Empty nicks and the 游客 nick produce no tip and no count change.
        if (customNick.isEmpty() || customNick == "游客") return
        // A local bump between server refreshes. The next fetch with a count above 0 replaces it.
        number++
        tvLivePusherTitleNumber?.text = "$number 观看中"
        tvLivePusherTopCustomMessage?.visibility = View.VISIBLE
        tvLivePusherTopCustomMessage?.setBackgroundResource(R.drawable.bg_corner_red80_shape_25dp)
        // When the sender is this login's own identifier, the tip shows the host label instead of
        // the nick.
        val displayName = if (ownerId.isNotEmpty() && ownerId == sender) "主播" else customNick
        tvLivePusherTopCustomMessage?.text = "${displayName}来了"
        initCustomTimer()
    }

    /** 自定义消息：data 为 buy 显示购买提示，为 status 时判断直播是否结束 */
    private fun handleCustomPush(push: LiveCimPush) {
        // "buy" shows the banner even with an empty nick. "status" ends the live when ext contains
        // "end" in any case, or contains "40". For example, ext "LIVE_END" matches.
        when (push.data) {
            "buy" -> {
                tvLivePusherTopCustomMessage?.visibility = View.VISIBLE
                tvLivePusherTopCustomMessage?.setBackgroundResource(R.drawable.bg_corner_yellow80_shape_25dp)
                tvLivePusherTopCustomMessage?.text = "${push.nickName.orEmpty()}正在购买"
                initCustomTimer()
            }
            "status" -> {
                val statusText = push.ext.orEmpty()
                if (statusText.contains("end", ignoreCase = true) ||
                    statusText.contains("40")
                ) {
                    liveEndedDialog()
                }
            }
        }
    }

    private fun addBarrageMessage(
        nickName: String,
        text: String,
        sender: String,
        messageFromType: Int? = null,
        isReply: Boolean = false,
        replyNick: String = ""
    ) {
        // Empty text is dropped here, and again if unwrapping leaves empty text.
        if (text.isEmpty()) return
        // Unwrapping does not touch sender. The caller's sender is attached to the stored message.
        val unwrapped = unwrapBarrageIfJson(
            nickName = nickName,
            text = text,
            messageFromType = messageFromType,
            isReply = isReply,
            replyNick = replyNick
        )
        if (unwrapped.text.isEmpty()) return
        // Removal happens before the add, so the list holds at most 401 entries. For example, size
        // 401 drops to 400 and returns to 401.
        if (generalMessageList.size > 400) {
            generalMessageList.removeAt(0)
        }
        generalMessageList.add(
            LiveBarrageMessage(
                nickName = unwrapped.nickName,
                text = unwrapped.text,
                sender = sender,
                messageFromType = unwrapped.messageFromType,
                isReply = unwrapped.isReply,
                replyNick = unwrapped.replyNick
            )
        )
        // The whole list is handed over on each add, then the view scrolls to the newest entry.
        messageAdapter?.setList(generalMessageList)
        rvLivePlayerGeneralMessage?.scrollToPosition(generalMessageList.size - 1)
    }

    /**
     * 弹幕文本是含 msgType 的 JSON 时，解出其中（最多再嵌套一层）的 text、昵称、类型与回复信息；
     * 外层已有的昵称、类型与回复信息优先。
     */
    private fun unwrapBarrageIfJson(
        nickName: String,
        text: String,
        messageFromType: Int?,
        isReply: Boolean,
        replyNick: String
    ): LiveBarrageMessage {
        val trimmed = text.trim()
        // Text that does not both start with "{" and contain "msgType" is returned unchanged.
        if (!trimmed.startsWith("{") || !trimmed.contains("msgType")) {
            return LiveBarrageMessage(
                nickName = nickName,
                text = text,
                messageFromType = messageFromType,
                isReply = isReply,
                replyNick = replyNick
            )
        }
        return try {
            val inner = JSON.parseObject(trimmed)
            val innerText = inner.getString("text") ?: ""
            // Only one level of nesting is unwrapped. A deeper JSON string stays as text.
            val innerNestedJson = innerText.trim().startsWith("{") && innerText.contains("msgType")
            val resolvedText: String
            val resolvedNick: String
            val resolvedType: Int?
            val resolvedReply: Boolean
            val resolvedReplyNick: String
            if (innerNestedJson) {
                val nested = JSON.parseObject(innerText)
                // Nested keys are merged over the outer object, so the nested nickName, type and
                // reply fields win over the outer JSON's. Non-empty caller values still win over
                // both. For example, an empty nick with inner text
                // {"msgType":1,"text":"hi","nickName":"abc"} gives ("abc", "hi").
                inner.putAll(nested)
                resolvedText = nested.getString("text") ?: ""
                resolvedNick = nickName.ifEmpty { inner.getString("nickName") ?: "" }
                resolvedType = messageFromType
                    ?: if (inner.containsKey("messageFromType")) inner.getIntValue("messageFromType") else null
                // Reply is an OR: true from the caller or from the JSON marks it as a reply.
                resolvedReply = isReply || inner.getBooleanValue("isReply")
                resolvedReplyNick = replyNick.ifEmpty { inner.getString("replyNick") ?: "" }
            } else {
                resolvedText = innerText
                resolvedNick = nickName.ifEmpty { inner.getString("nickName") ?: "" }
                resolvedType = messageFromType ?: if (inner.containsKey("messageFromType")) inner.getIntValue("messageFromType") else null
                resolvedReply = isReply || inner.getBooleanValue("isReply")
                resolvedReplyNick = replyNick.ifEmpty { inner.getString("replyNick") ?: "" }
            }
            LiveBarrageMessage(
                nickName = resolvedNick,
                text = resolvedText,
                messageFromType = resolvedType,
                isReply = resolvedReply,
                replyNick = resolvedReplyNick
            )
        } catch (e: Exception) {
            // If parsing fails, the original values come back, so the raw text is shown as it
            // arrived.
            LiveBarrageMessage(
                nickName = nickName,
                text = text,
                messageFromType = messageFromType,
                isReply = isReply,
                replyNick = replyNick
            )
        }
    }

    /** 拉取在线人数，并启动 60s 后再次拉取的定时器 */
    private fun refreshOnlineCount() {
        // When cimClient is null, no fetch runs and the callback does not run, so polling stops
        // once IM is released.
        cimClient?.fetchOnlineCount { count ->
            if (count > 0) {
                number = count
                tvLivePusherTitleNumber?.text = "$number 观看中"
            }
            // The timer is restarted inside the callback, even when the count is 0 or less and the
            // shown number is kept.
            initOnlineNumberTimer()
        }
    }

    private fun liveEndedDialog() {
        // Ignored while leaving or after the first call, so one end dialog is shown at most.
        if (pauseFinish || isLiveEnded) return
        isLiveEnded = true
        // Capture, push and IM stop before the dialog, so nothing more is sent while it is open.
        clearLivePusher()
        DialogUtils.getInstance().showTipsDialog(
            this,
            "",
            "本场直播已结束",
            "退出直播间"
        ) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun initCustomTimer() {
        if (null == customTimer) {
            customTimer = object : CountDownTimer(3_000L, 1_000L) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    tvLivePusherTopCustomMessage?.visibility = View.GONE
                }
            }
        }
        // Calling start() again resets the end time, so the banner hides 3 seconds after the
        // latest event.
        customTimer?.start()
    }

    /**
     * Same pattern as the banner timer: a single instance, restarted after each count fetch.
     */
    private fun initOnlineNumberTimer() {
        if (null == onlineNumberTimer) {
            onlineNumberTimer = object : CountDownTimer(60_000L, 1_000L) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    refreshOnlineCount()
                }
            }
        }
        onlineNumberTimer?.start()
    }

    /**
     * Fetches the detail by liveCode. Status "30" or "40" shows a closing tip. Otherwise the
     * camera, microphone and push start with the detail's push URL. A non-zero push result offers
     * a refetch.
     */
    private fun initNetworkLiveDetail() {
        OkGoUtil.getInstance().get(
            this,
            "${Constant.URL_LIVE}/detail/${liveMine?.liveCode}",
            object : OkGoUtil.OnOkGoListener {
                override fun onSuccess(context: Context, body: String) {
                    val bean = JSON.parseObject(body, LiveDetailBean::class.java)
                    // This is assigned before the recode check, so initLiveCim later reads the
                    // groupId from this response.
                    liveVO = bean.liveVO
                    if (200 == bean.recode) {
                        val status = liveVO?.liveStatus
                        if ("30" == status) {
                            DialogUtils.getInstance()
                                .showTipsDialog(context, "", "当前直播已过期，请刷新页面", "关闭") { finish() }
                            return
                        }
                        if ("40" == status) {
                            DialogUtils.getInstance()
                                .showTipsDialog(context, "", "当前直播已结束，请刷新页面", "关闭") { finish() }
                            return
                        }
                        // Set before the push result is known. From here on, onPause posts pauses
                        // and closing asks for confirmation.
                        isStart = true
                        mLivePusher?.startCamera(isSwitchCamera)
                        mLivePusher?.startMicrophone()
                        val result = mLivePusher?.startPush(liveVO?.mobilePushStreamUrl)
                        // 0 means the SDK accepted the URL. Whether the connection succeeds comes
                        // later through onPushStatusUpdate.
                        if (0 != result) {
                            DialogUtils.getInstance().showTipsDialog(
                                context,
                                "",
                                "直播地址出现异常",
                                "退出直播间",
                                "重试"
                            ) { position ->
                                if (1 == position) {
                                    onReload()
                                } else {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        } else {
                            findViewById<View>(R.id.ll_live_pusher_title).visibility = View.VISIBLE
                        }
                    } else {
                        DialogUtils.getInstance()
                            .showTipsDialog(context, "", bean.msg, "关闭") { finish() }
                    }
                }

                override fun onError(emptyNetworkView: View) {
                    DialogUtils.getInstance().showTipsDialog(
                        emptyNetworkView.context,
                        "",
                        getString(R.string.no_data_error),
                        "退出直播间",
                        "重新刷新"
                    ) { position ->
                        if (1 == position) {
                            onReload()
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                override fun onReload() {
                    initNetworkLiveDetail()
                }
            })
    }

    /**
     * Fills the count text, for example "已选3个商品" for total 3. A non-200 reply closes the activity.
     * onReload writes into the same view again.
     */
    internal fun initNetworkLiveProductNumber(tv: TextView) {
        OkGoUtil.getInstance().get(
            this,
            "${Constant.URL_LIVE}/${liveMine?.liveCode}/products/num",
            object : OkGoUtil.OnOkGoListener {
                override fun onSuccess(context: Context, body: String) {
                    val bean = JSON.parseObject(body, LiveProductNumberBean::class.java)
                    if (200 == bean.recode) {
                        tv.text = if (bean.total > 0) "已选${bean.total}个商品" else "未选择商品"
                    } else {
                        DialogUtils.getInstance()
                            .showTipsDialog(context, "", bean.msg, "关闭") { finish() }
                    }
                }

                override fun onError(emptyNetworkView: View) {
                    DialogUtils.getInstance().showTipsDialog(
                        emptyNetworkView.context,
                        "",
                        getString(R.string.no_data_error),
                        "退出直播间",
                        "重新刷新"
                    ) { position ->
                        if (1 == position) {
                            onReload()
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                override fun onReload() {
                    initNetworkLiveProductNumber(tv)
                }
            })
    }

    /**
     * The rationale step re-requests at once. Denial shows a dialog whose position 1 opens the app
     * settings, and any other position leaves the screen as it is.
     */
    private fun permissionLivePush() {
        PermissionUtils.permission(
            this,
            "android.permission-group.CAMERA",
            "android.permission-group.MICROPHONE"
        ).rationale { it.again(true) }.callback(object : PermissionUtils.FullCallback {
            // onResume already calls this at launch, so the first grant only builds the pusher and
            // shows the preview. Once the pusher exists, a grant from the start button, or from an
            // onResume after the live has started, calls the start or resume API instead.
            override fun onGranted(permissionsGranted: List<String>) {
                if (null == mLivePusher) {
                    initV2TXLivePusher()
                } else {
                    // For liveCode "abc" with status "10", this posts to URL_LIVE + "/abc/start".
                    // With any other status, it posts to "/abc/resumming".
                    initNetworkLiveStart("${Constant.URL_LIVE}/${liveMine?.liveCode}${if ("10" == liveMine?.liveStatus) "/start" else "/resumming"}")
                }
            }

            override fun onDenied(
                permissionsDeniedForever: List<String>,
                permissionsDenied: List<String>
            ) {
                DialogUtils.getInstance().showTipsDialog(
                    this@LivePusherActivity,
                    getString(R.string.application_for_authority),
                    "请先打开摄像头和麦克风权限",
                    getString(R.string.go_open)
                ) { position ->
                    if (1 == position) {
                        Tools.toSelfSetting(this@LivePusherActivity)
                    }
                }
            }
        }).request()
    }

    /**
     * Posts a JSON body with appType. On 200, it fetches the detail, which starts the push. On any
     * other code, it sets the result and finishes only if the dialog returns position 1.
     */
    private fun initNetworkLiveStart(url: String) {
        showLoading()
        val params = JSONObject()
        params["appType"] = "20"
        OkGoUtil.getInstance().post(this, url, params.toJSONString(), object : OkGoUtil.OnOkGoListener {
            override fun onSuccess(context: Context, body: String) {
                hideLoading()
                val liveStartBean = JSON.parseObject(body, LiveStartBean::class.java)
                if (200 == liveStartBean.recode) {
                    // The live is on air now, so a later grant resumes it instead of starting it again.
                    liveMine?.liveStatus = "20"
                    initNetworkLiveDetail()
                } else {
                    setResult(Activity.RESULT_OK)
                    DialogUtils.getInstance().showTipsDialog(
                        context,
                        "",
                        liveStartBean.msg,
                        "关闭"
                    ) { position ->
                        if (1 == position) {
                            finish()
                        }
                    }
                }
            }

            override fun onError(emptyNetworkView: View) {
                hideLoading()
                DialogUtils.getInstance().showTipsDialog(
                    emptyNetworkView.context,
                    "",
                    getString(R.string.no_data_error),
                    "退出直播间",
                    "重新刷新"
                ) { position ->
                    if (1 == position) {
                        onReload()
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }

            override fun onReload() {
                initNetworkLiveStart(url)
            }
        })
    }

    private fun initNetworkLivePause(isFinish: Boolean) {
        // Stored before the request, so a non-finishing pause from onPause resets pauseFinish to
        // false and keeps the onResume path open.
        this.pauseFinish = isFinish
        this.showLoading()
        OkGoUtil.getInstance().post(
            this,
            "${Constant.URL_LIVE}/${liveMine?.liveCode}/pause",
            object : OkGoUtil.OnOkGoListener {
                override fun onSuccess(context: Context, body: String) {
                    hideLoading()
                    val baseBean = JSON.parseObject(body, BaseBean::class.java)
                    if (200 == baseBean.recode) {
                        setResult(Activity.RESULT_OK)
                        if (isFinish) {
                            finish()
                        } else {
                            // Only local capture and push stop here. The next onResume re-grants
                            // permission, posts "/resumming", then refetches the detail, which
                            // restarts the camera, microphone and push.
                            mLivePusher?.stopCamera()
                            mLivePusher?.stopMicrophone()
                            mLivePusher?.stopPush()
                        }
                    } else {
                        DialogUtils.getInstance()
                            .showTipsDialog(context, "", baseBean.msg, "关闭") { finish() }
                    }
                }

                override fun onError(emptyNetworkView: View) {
                    hideLoading()
                    DialogUtils.getInstance()
                        .showTipsDialog(
                            emptyNetworkView.context,
                            "",
                            getString(R.string.no_data_error),
                            "退出直播间",
                            "重新刷新"
                        ) { position ->
                            if (1 == position) {
                                onReload()
                            } else {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                }

                override fun onReload() {
                    initNetworkLivePause(isFinish)
                }
            })
    }

    /**
     * Posts the stop. Success sets the result and finishes. An error offers the same stop again
     * through onReload.
     */
    private fun initNetworkLiveStop() {
        this.showLoading()
        OkGoUtil.getInstance().post(
            this,
            "${Constant.URL_LIVE}/${liveMine?.liveCode}/stop",
            object : OkGoUtil.OnOkGoListener {
                override fun onSuccess(context: Context, body: String) {
                    hideLoading()
                    val baseBean = JSON.parseObject(body, BaseBean::class.java)
                    if (200 == baseBean.recode) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        DialogUtils.getInstance()
                            .showTipsDialog(context, "", baseBean.msg, "关闭") { finish() }
                    }
                }

                override fun onError(emptyNetworkView: View) {
                    hideLoading()
                    DialogUtils.getInstance().showTipsDialog(
                        emptyNetworkView.context,
                        "",
                        getString(R.string.no_data_error),
                        "退出直播间",
                        "重新刷新"
                    ) { position ->
                        if (1 == position) {
                            onReload()
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                override fun onReload() {
                    initNetworkLiveStop()
                }
            })
    }

    /**
     * Stops capture, push and IM but keeps the pusher object, so a later retry can reuse it.
     */
    private fun clearLivePusher() {
        mLivePusher?.stopCamera()
        mLivePusher?.stopMicrophone()
        mLivePusher?.stopPush()
        releaseCimOnly()
    }

    override fun onPause() {
        super.onPause()
        // Each time the screen goes to the background while not finishing, once the live has
        // started, a pause is posted to the server.
        if (!pauseFinish && isStart) {
            // isFinish is false, so the activity stays open and only stops local capture once the
            // pause succeeds.
            initNetworkLivePause(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back re-requests permissions, which either builds the pusher or, once the live
        // has started, resumes it. Starting it is left to the start button.
        if (!pauseFinish && (null == mLivePusher || isStart)) {
            permissionLivePush()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs before the field is cleared, so the stop calls still reach the pusher. The
        // timers are cancelled so that no banner change or count fetch follows.
        clearLivePusher()
        mLivePusher = null
        customTimer?.cancel()
        onlineNumberTimer?.cancel()
    }

    override fun finish() {
        // Set before super.finish(), so the onPause that follows posts no pause, onResume requests
        // nothing and no end dialog appears.
        this.pauseFinish = true
        super.finish()
    }

    override fun onBackPressed() {
        // Back goes through the close flow: a direct finish before the start, the stop/pause
        // dialog after it.
        initCloseTipsDialog(this)
    }
}
