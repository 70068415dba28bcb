/*
 * Manages one OkHttp WebSocket session for a login, check-in and checkout flow and turns the
 * server's text frames into typed callbacks. Outgoing frames are "42" followed by a JSON array
 * holding an action name and the payload as a JSON string. connect opens the socket, and its
 * listener's onOpen sets the shared flags and sends the mob-start request at once. Each request
 * method stores a lazy job that sends its frame: when isInGame is true it joins that job right
 * away, otherwise it calls connect, and the job is joined later from onMessage. Incoming text
 * flows through buildResultMap into parseResponseCode, which reads ResponseCode and dispatches on
 * the event name.
 */
package com.calvoto.smartloginlibrary.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import config.ServerConfig
import callback.SmartLoginCallback

/**
 * Built only through getOrCreate. The context argument is only type-checked in init and is not
 * kept as a field.
 */
internal class ManagerSmartLogin(
    context: Context
) {
    /**
     * Current socket. Close and failure callbacks clear it only when their socket is this same
     * instance, so callbacks from an older socket cannot null out a newer one.
     */
    private var socket: WebSocket? = null
    private var listener: SmartLoginCallback? = null
    /**
     * Lazy send jobs. Each job nulls its own field when it starts, so a non-null field means a
     * frame that has not yet been sent.
     */
    private var mobStartJob: Job? = null
    private var checkinJob: Job? = null
    private var checkoutJob: Job? = null

    init {
        if (context is Activity) {
            val activity: Activity = context
        } else if ((context as Any) is Fragment) {
            val fragment = (context as Any) as Fragment
        }
    }

    companion object {

        const val KEY_USER_NO = "UserNo"
        const val KEY_SESSION_ID = "GZSessionID"
        const val KEY_CHECKIN_ID = "CheckinID"
        const val REQ_MOB_START_ACTION = "ReqMobStart"
        const val REQ_CHECKIN_ACTION = "ReqCheckin"
        const val REQ_CHECK_OUT_ACTION = "ReqCheckOut"
        /**
         * Prepended to every outgoing frame. parseResponseCode only acts on frames whose text
         * before the first "[" parses to 42.
         */
        const val MESSAGE_PREFIX = "42"
        /**
         * WebSocket close codes. disconnect uses CLOSE_NORMAL.
         */
        const val CLOSE_NORMAL = 1000
        const val CLOSE_GOING_AWAY = 1001
        const val CLOSE_PROTOCOL_ERROR = 1002
        const val CLOSE_UNSUPPORTED = 1003

        const val REQ_MOB_START_TYPE = "ReqMobStart"
        const val RES_MOB_START = "ResMobStart"
        const val REQ_CHECKIN = "ReqCheckin"
        const val RES_CHECKIN = "ResCheckin"
        const val NOTI_USER_LOGIN = "NotiUserLogin"
        const val REQ_CHECK_OUT_TYPE = "ReqCheckOut"
        const val RES_CHECK_OUT = "ResCheckOut"
        const val NOTI_USER_LOGOUT = "NotiUserLogout"
        const val NOTI_GS_END = "NotiGSEnd"

        /**
         * Process-wide flags. onOpen sets both true, and close, failure and disconnect set both
         * false. isInGame decides whether a request sends now or reconnects first.
         */
        var isSocketOpen = false
        var isInGame = false

        var instance: ManagerSmartLogin? = null
        var buildType: String = "qa"

        // context 를 전달받아 생성 또는 기존 인스턴스 반환
        @SuppressLint("StaticFieldLeak")
        internal fun getOrCreate(context: Context): ManagerSmartLogin {
            // Overwritten on every call, even when an existing instance is returned.
            appContext = context

            if (instance == null) {
                instance = ManagerSmartLogin(
                    context = context
                )
            }
            // disconnect nulls instance, so the next call builds a fresh manager that has no
            // listener until setListener is called.
            return instance!!
        }

        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null

        fun isSocketConnected(): Boolean {
            return isSocketOpen
        }
    }

    /**
     * The code parameter is shadowed by the local, so the result starts at -1, takes the HTTP
     * status if a response is given, and is replaced by the parsed ResponseCode when data is
     * given. The message is always empty. For example, `42["ResCheckin",{"ResponseCode":210}]`
     * yields code "210". Passing data also fires the listener callbacks inside parseResponseCode.
     */
    private fun buildResultMap(
        response: Response?,
        data: String?,
        code: Int
    ): HashMap<String, String> {
        var code = -1
        var message = ""

        if (response != null) {
            code = response.code()
        }

        if (data != null) {
            try {
                // Parse errors, such as a non-numeric prefix or invalid JSON, are caught here. The
                // code then stays at the HTTP status or -1.
                code = parseResponseCode(data = data)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        return HashMap<String, String>().apply {

            put("code", code.toString())
            put("message", message)
        }
    }

    /**
     * Text without "[" returns -1 and fires nothing. For
     * `42["ResMobStart","{\"ResponseCode\":204}"]`, codeText is "42" and jsonText is the array.
     */
    private fun parseResponseCode(
        data: String
    ): Int {
        var code = -1
        val codeMessageMap = HashMap<String, String>()
        if (data.contains("[")) {
            val codeText = data.substringBefore("[")
            val jsonText = data.substring(data.indexOf("["))

            val jsonArray = JSONArray(jsonText)
            // A one-element array makes get(1) throw below. The exception reaches buildResultMap's
            // catch, so no callback fires.
            if (jsonArray.length() > 0 && codeText.toInt() == 42) {
                if (jsonArray.get(0) is String) {
                    val event = jsonArray.get(0) as String
                    var message = ""

                    // The payload may arrive as a JSON string, which is how this class sends it,
                    // or as an object. Any other type leaves the map empty and the code at -1.
                    val dataJsonObject: JSONObject? = if (jsonArray.get(1) is String) {
                        JSONObject(jsonArray.get(1) as String)
                    } else if (jsonArray.get(1) is JSONObject) {
                        jsonArray.get(1) as JSONObject
                    } else {
                        null
                    }

                    if (dataJsonObject != null) {
                        try {
                            if (dataJsonObject.has("ResponseCode")) {
                                code = dataJsonObject.getInt("ResponseCode")
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        try {
                            // If ResponseCode was absent, the message is looked up for -1.
                            message = ResponseCodeMessages.getMessage(code)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        try {
                            codeMessageMap.put("code", code.toString())
                            codeMessageMap.put("message", message)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                    // Each branch posts its callback to the main thread with the shared map, so
                    // callbacks run after this method has returned.
                    when (event) {
                        RES_MOB_START -> {
                            CoroutineScope(Dispatchers.Main).launch {
                                // A code of 204 is reported as the first connection request. Any
                                // other code, including -1, is reported as an already-active
                                // login.
                                if (code == 204) {
                                    listener?.let {
                                        CoroutineScope(Dispatchers.Main).launch {
                                            it.socketConnectFistRequest(codeMessageMap)
                                        }
                                    }
                                } else {
                                    listener?.let {
                                        CoroutineScope(Dispatchers.Main).launch {
                                            it.alreadyLogin(codeMessageMap)
                                        }
                                    }
                                }
                            }
                        }

                        RES_CHECKIN -> {
                            CoroutineScope(Dispatchers.Main).launch {
                                when (code) {
                                    // The message is replaced with the message for 11, but the
                                    // map's "code" entry keeps the server value. For example, 212
                                    // arrives with the message for 11.
                                    1, 212 -> {
                                        listener?.let { it ->
                                            code = 11
                                            codeMessageMap["message"] =
                                                ResponseCodeMessages.getMessage(code)
                                            it.onLoginSuccess(codeMessageMap)
                                        }
                                    }

                                    // 210 gets its own callback. Every code not listed here goes
                                    // to othersError.
                                    210 -> {
                                        listener?.let {
                                            it.wrongNumber(codeMessageMap)
                                        }
                                    }

                                    else -> {
                                        listener?.let {
                                            it.othersError(codeMessageMap)
                                        }
                                    }
                                }
                            }
                        }

                        RES_CHECK_OUT -> {
                            CoroutineScope(Dispatchers.Main).launch {
                                when (code) {
                                    // As with check-in, the message becomes the one for 12 while
                                    // "code" stays 1 or 204.
                                    1, 204 -> {
                                        listener?.let { it ->
                                            code = 12
                                            codeMessageMap["message"] =
                                                ResponseCodeMessages.getMessage(code)
                                            it.onLogoutSuccess(codeMessageMap)
                                        }
                                    }

                                    // 202 and 213 mean the logout was refused during play. Other
                                    // codes go to onLogoutFailed.
                                    202, 213 -> {
                                        listener?.let {
                                            it.doNotLogoutInPlayGame(codeMessageMap)
                                        }
                                    }

                                    else -> {
                                        listener?.let {
                                            it.onLogoutFailed(codeMessageMap)
                                        }
                                    }
                                }
                            }
                        }

                        // These notices and the echoed request name are matched without a
                        // callback. Unknown event names also fall through silently.
                        NOTI_USER_LOGIN -> {}

                        NOTI_USER_LOGOUT -> {}

                        NOTI_GS_END -> {
                            listener?.let {
                                CoroutineScope(Dispatchers.Main).launch {
                                    it.onGamePlayEnd(codeMessageMap)
                                }
                            }
                        }

                        REQ_MOB_START_TYPE -> {}
                    }
                } else {
                    if (jsonArray.get(0) is JSONObject) {

                    }
                }
            }
        }

        return code
    }

    /**
     * The lazy job is sent by joining it here when the socket is open. Otherwise connect is
     * called, and onOpen calls this method again.
     */
    fun requestMobStart(userNo: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                mobStartJob = CoroutineScope(Dispatchers.IO).launch(
                    start = CoroutineStart.LAZY
                ) {
                    // Clearing the field first keeps onMessage from joining the job again.
                    mobStartJob = null
                    val jsonArray = JsonArray().apply {
                        add(REQ_MOB_START_ACTION)
                    }
                    val jsonObject = JsonObject().apply {
                        addProperty(KEY_USER_NO, userNo)
                    }
                    // The payload is added as a string. With userNo "7", the frame is
                    // `42["ReqMobStart","{\"UserNo\":\"7\"}"]`.
                    jsonArray.add(jsonObject.toString())
                    socket?.send(MESSAGE_PREFIX + jsonArray)
                }
                if (isInGame) {
                    // joinAll starts the lazy job and waits until send returns. If socket is null,
                    // nothing is sent.
                    joinAll(mobStartJob!!)
                } else {
                    connect(userNo, buildType)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Resets the companion flags and instance as well, so other holders of this object see a
     * closed session.
     */
    fun disconnect(
    ) {
        isSocketOpen = false
        isInGame = false
        socket?.cancel()
        socket?.close(CLOSE_NORMAL, null)
        socket = null
        instance = null
        listener = null
        mobStartJob = null
        checkinJob = null
        checkoutJob = null
    }

    fun setListener(listener: SmartLoginCallback) {
        this.listener = listener
    }

    /**
     * Carries userNo so onOpen can send the mob-start request for the same user.
     */
    inner class CustomWebSocketListener(
        val userNo: String
    ) : WebSocketListener() {

        override fun onClosed(
            webSocket: WebSocket,
            code: Int,
            reason: String
        ) {
            super.onClosed(webSocket, code, reason)
            isInGame = false
            isSocketOpen = false
            if (socket === webSocket) socket = null
        }

        override fun onClosing(
            webSocket: WebSocket,
            code: Int,
            reason: String
        ) {
            super.onClosing(webSocket, code, reason)
            isInGame = false
            isSocketOpen = false
            if (socket === webSocket) socket = null
            buildResultMap(
                response = null,
                data = null,
                code = code
            )
            // onClose is reported when the close starts, not from onClosed.
            listener?.onClose(code, reason)
        }

        override fun onFailure(
            webSocket: WebSocket,
            t: Throwable,
            response: Response?
        ) {
            super.onFailure(webSocket, t, response)
            isInGame = false
            isSocketOpen = false
            if (socket === webSocket) socket = null
            buildResultMap(
                response = response,
                data = null,
                code = -1
            )
            // The failure is passed on with the raw response, which may be null when no HTTP
            // response was received.
            listener?.onFailed(t, response)
        }

        override fun onMessage(
            webSocket: WebSocket,
            bytes: ByteString
        ) {
            // Binary frames are ignored.
            super.onMessage(webSocket, bytes)
        }

        override fun onMessage(
            webSocket: WebSocket,
            text: String
        ) {
            super.onMessage(webSocket, text)
            // The typed callbacks are posted to the main thread, while onSuccess below runs on the
            // socket's thread.
            val codeMessageMap = buildResultMap(
                response = null,
                data = text,
                code = -1
            )
            // Logs the raw frame and parsed values at error level under the tag "test".
            Log.e("test","codeMessageMap $text ${codeMessageMap["message"]} ${codeMessageMap["code"]}")
            try {
                // 대기 중인 요청 작업들을 순서대로 실행
                CoroutineScope(Dispatchers.IO).launch {
                    mobStartJob?.let {
                        joinAll(it)
                        delay(100)
                    }
                    checkinJob?.let {
                        joinAll(it)
                    }
                    checkoutJob?.let { joinAll(it) }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            listener?.onSuccess(text, codeMessageMap)
        }

        /**
         * Flags are set before requestMobStart, so it joins and sends at once instead of calling
         * connect again.
         */
        override fun onOpen(
            webSocket: WebSocket,
            response: Response
        ) {
            super.onOpen(webSocket, response)
            isInGame = true
            isSocketOpen = true
            requestMobStart(userNo)
            buildResultMap(
                response = response,
                data = null,
                code = -1
            )
            listener?.onOpen(response)
        }
    }

    /**
     * Synchronized on the instance, so concurrent reconnects from request methods build sockets
     * one at a time.
     */
    @Synchronized
    fun connect(
        userNo: String,
        buildType: String
    ) {
        // Returns early only when a socket exists while isInGame is false. When isInGame is true,
        // a new socket replaces the stored one.
        if (socket != null && !isInGame) return
        // Stored in the companion so reconnects started by the request methods use the same
        // environment.
        ManagerSmartLogin.buildType = buildType

        val client: OkHttpClient = OkHttpClient.Builder().apply {
            writeTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
            readTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
            connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        }.build()

        // newWebSocket starts connecting asynchronously. Its outcome arrives through the
        // listener's onOpen or onFailure.
        socket = client.newWebSocket(
            Request.Builder().url(
                ServerConfig.urlBuilder.buildUrl(buildType)
            ).build(),
            CustomWebSocketListener(userNo)
        )

        // Shutdown lets tasks already submitted finish but refuses new ones. Each connect
        // therefore builds its own client.
        client.dispatcher().executorService().shutdown()

        Log.d(this::class.java.name, "url main = ${ServerConfig.urlBuilder.buildUrl(buildType)}")
    }

    /**
     * Same pattern as requestMobStart, but the send job runs on the main dispatcher. UserNo and
     * CheckinID go out as numbers, and a non-numeric value becomes null instead of a number.
     */
    fun requestCheckin(userNo: String, sessionId: String, checkinId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                checkinJob = CoroutineScope(Dispatchers.Main).launch(
                    start = CoroutineStart.LAZY
                ) {
                    val checkInIdCopy = StringBuilder(checkinId)
                    checkinJob = null

                    val jsonArray = JsonArray().apply {
                        add(REQ_CHECKIN_ACTION)
                    }
                    val jsonObject = JsonObject().apply {
                        addProperty(KEY_USER_NO, userNo.toIntOrNull())
                        addProperty(KEY_SESSION_ID, sessionId)
                        addProperty(KEY_CHECKIN_ID, checkInIdCopy.toString().toIntOrNull())
                    }
                    jsonArray.add(jsonObject.toString())
                    socket?.send(MESSAGE_PREFIX + jsonArray)
                }
                if (isInGame) {
                    joinAll(checkinJob!!)
                } else {
                    connect(userNo, buildType)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same pattern as requestCheckin, but UserNo is sent as a string and no session or check-in ID
     * is included.
     */
    fun requestCheckout(userNo: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                checkoutJob = CoroutineScope(Dispatchers.Main).launch(
                    start = CoroutineStart.LAZY
                ) {
                    checkoutJob = null

                    val jsonArray = JsonArray().apply {
                        add(REQ_CHECK_OUT_ACTION)
                    }
                    val jsonObject = JsonObject().apply {
                        addProperty(KEY_USER_NO, userNo)
                    }
                    jsonArray.add(jsonObject.toString())
                    socket?.send(MESSAGE_PREFIX + jsonArray)
                }
                if (isInGame) {
                    joinAll(checkoutJob!!)
                } else {
                    connect(userNo, buildType)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
