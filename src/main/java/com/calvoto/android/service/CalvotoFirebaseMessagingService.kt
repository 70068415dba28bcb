/*
 * Receives Firebase Cloud Messaging pushes and token changes. A push not taken by
 * ConnectPushDelegate goes to handleMessage. It reads type, data, message, pushid and imageUrl
 * from the data map and turns type and data into an in-app path through resolveLinkPath and then
 * normalizePushData. It prefixes the app scheme and posts one notification that opens that link in
 * this package. New tokens are stored through FcmDeviceTokenManager and sent with
 * Auth.requestAuthInfo when a user is logged in, and the companion lets callers fetch the current
 * token and learn whether it changed.
 */
package com.calvoto.android.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import app.config.UrlConfig
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.R
import com.calvoto.android.connect.service.push.ConnectPushDelegate
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.manager.FcmDeviceTokenManager
import com.calvoto.android.manager.MainBadgeManager
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.gzauthlib.Auth
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CalvotoFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Numeric codes compared with the integer parsed from the push's "type" field.
     */
    class PushType {
        companion object {
            const val COMMON = 99
            const val FRIEND_RECEIVE = 51

            const val BATTLEZON = 52
            const val CHAT = 53                // 채팅
            const val GIFT = 54
            const val EVENT = 55
            const val COUPON = 56
            const val FEED_LIKE = 57            // like
            const val CLUB = 58                // 클럽
            const val CRM = 59                // crm
            const val GF_ROUND = 60
            const val FEED_COMMENT = 50        // comment
            const val FEED_ROUND_ZZIM = 61
            const val SMART_BROADCASTING = 62
            const val GCONNECT = 67            // gconnect

            const val GPASS = 63
            const val MISSION = 64
            const val RESERVATION = 65
            const val ROUND_REPORT = 66
            const val GMEMEBER = 68            // gmember

            const val HOME = 80
        }
    }

    /**
     * Any exception aborts the push with no notification and no badge update, for example a
     * missing or non-numeric "type" or a missing "message".
     */
    fun handleMessage(remoteMessage: RemoteMessage) {
        var launchUrl: String
        var intent: Intent
        try {
            val pushIdText = remoteMessage.data["type"] as String
            val pushType = pushIdText.toInt()
            val pushData = remoteMessage.data["data"] ?: ""
            val pushMessage = remoteMessage.data["message"]
            val pushId = remoteMessage.data["pushid"]
            val imageUrl = remoteMessage.data["imageUrl"]

            var img: Bitmap? = null
            if (imageUrl != null)
                // Blocks until Glide finishes the download, and a failed load leaves img null so
                // the text style is used.
                img = loadBitmap(imageUrl)

            var overlapToCrm = pushType
            try {
                //openCRM 원래 crm 로직과 묶음.
                if (pushData.lowercase(Locale.getDefault()).contains("opencrm")) {
                    overlapToCrm = PushType.CRM;
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val finalPushType = overlapToCrm

            try {
                // A null link, such as a CRM push with no executeUrl, fails the !! and is caught,
                // leaving launchUrl empty.
                val linkUrl = resolveLinkPath(finalPushType, pushData)
                launchUrl = normalizePushData(finalPushType, linkUrl!!) ?: ""
            } catch (e: Exception) {
                launchUrl = ""
            }

            launchUrl = if (launchUrl.startsWith("/")) {
                UrlConfig.getScheme() + ":/" + launchUrl
            } else {
                UrlConfig.getScheme() + "://" + launchUrl
            }

            intent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
            // Restricts resolution of the VIEW intent to this app's own activities.
            intent.setPackage(packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("remoteMessage", remoteMessage)
            intent.putExtra("pushId", pushId)

            // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent,
            // whose extras are overwritten by the latest push.
            val pendingIntent =
                PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            showNotification(pushMessage!!, pendingIntent, img)
            // Runs only after the notification is posted, so a push that fails earlier leaves the
            // badge unchanged.
            updateApplicationBadgeCount()
        } catch (e: Exception) {

        }

    }

    /**
     * The Connect delegate gets the message first; returning true means it consumed the push and
     * no notification is built here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val deliveredToConnect = ConnectPushDelegate.onMessageReceived(this, remoteMessage)
        if (deliveredToConnect) return
        handleMessage(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Stores and uploads the token before forwarding it to the Connect delegate.
        updateFcmTokenToServer(this, token)
        ConnectPushDelegate.onNewToken(token)
    }

    /**
     * Maps push type and raw data to a link path, which normalizePushData may then wrap. Types
     * without a case return the data unchanged.
     */
    private fun resolveLinkPath(finalPath: Int, linkData: String): String? {
        when (finalPath) {
            PushType.CRM, PushType.GMEMEBER -> {
                val uri = Uri.parse(linkData)
                return uri.getQueryParameter("executeUrl")
            }

            // Both patterns run on the lowercased data. "/message/12" becomes
            // "/message/detail/12", "/Message" becomes "/message/list", and anything else falls
            // back to "/message/list". Because \d* allows no digits, "/message/" counts as a
            // detail link.
            PushType.CHAT -> return if (MESSAGE_DETAIL_PATTERN.matcher(linkData.lowercase(Locale.getDefault())).matches())
                linkData.replace("message", "message/detail", true)
            else if (MESSAGE_LIST_PATTERN.matcher(linkData.lowercase(Locale.getDefault())).matches())
                linkData.replace("message", "message/list", true)
            else "/message/list"
            PushType.GIFT -> return UrlConfig.giftUrl()
            PushType.EVENT -> {
                // "...?code=7" yields "/event/#!/event/detail/7", and data without a code yields
                // the list page.
                val eventCode = Uri.parse(linkData).getQueryParameter("code")
                return if (eventCode == null)
                    "/events/#/list"
                else
                    "/event/#!/event/detail/$eventCode"
            }
            PushType.COUPON -> return "/coupons"

            else -> return linkData
        }
    }

    /**
     * Only for logged-in users. A live main activity refreshes its own badge. Otherwise a
     * background coroutine builds an API client and MainBadgeManager, and runCatching discards any
     * failure.
     */
    private fun updateApplicationBadgeCount() {
        if (Auth.isLogin(this)) {
            val mainActivity: MainActivity? = CalvotoApplication.getMainActivity()
            mainActivity?.updateBadge()

            // Without a main activity, refresh the badge count in the background.
            if (mainActivity == null) {
                GlobalScope.launch {
                    runCatching {
                        val userNo: Int = Auth.getLoginUserInfo(this@CalvotoFirebaseMessagingService).userNo
                        val api: MobileApiService =
                            ApiClientFactory.getApiBuilder(CalvotoApplication.get())
                                .create(MobileApiService::class.java)
                        val userAction = MainBadgeManager(api, userNo)
                        userAction.refreshCountOfNoticeOrMessage()
                    }
                }
            }
        }
    }

    private fun buildWebUrl(redirectUrl: String): String? {
        var newRedirectUrl: String? = redirectUrl

        if (!HTTP_URL_PATTERN.matcher(redirectUrl.lowercase(Locale.getDefault())).find()) {
            newRedirectUrl = if (!ABSOLUTE_URL_PATTERN.matcher(redirectUrl.lowercase(Locale.getDefault())).find()) {
                "http://${UrlConfig.DOMAIN}" + (if (!redirectUrl.startsWith("/")) "/$redirectUrl" else redirectUrl)
            } else null
        }
        if (newRedirectUrl == null || newRedirectUrl.isEmpty()) {
            return null
        }

        // With no scheme or authority this yields "/openWeb?url=<percent-encoded url>".
        return Uri.Builder()
            .path("/openWeb")
            .appendQueryParameter("url", newRedirectUrl)
            .build()
            .toString()
    }

    /**
     * Yields "/gateway?data=<percent-encoded homeUrl>".
     */
    private fun buildGatewayUrl(homeUrl: String): String {

        return Uri.Builder()
            .path("/gateway")
            .appendQueryParameter("data", homeUrl)
            .build()
            .toString()
    }

    /**
     * Web-backed types are wrapped by buildWebUrl, and screens inside the app pass through
     * unchanged. A type with no case, such as 70, returns "" and ends up as the bare scheme link.
     */
    private fun normalizePushData(pushType: Int, rawPushData: String): String? {
        when (pushType) {
            PushType.HOME -> return buildGatewayUrl(rawPushData)

            PushType.COMMON -> return buildWebUrl(rawPushData)

            PushType.CRM, PushType.GMEMEBER,
            PushType.SMART_BROADCASTING, PushType.MISSION,
            PushType.RESERVATION, PushType.ROUND_REPORT -> return buildWebUrl(rawPushData)

            PushType.GIFT, PushType.COUPON,
            PushType.CLUB, PushType.EVENT -> return buildWebUrl(rawPushData)

            PushType.FEED_LIKE, PushType.CHAT, PushType.FEED_ROUND_ZZIM,
            PushType.FEED_COMMENT, PushType.FRIEND_RECEIVE,
            PushType.GPASS, PushType.GCONNECT -> return rawPushData

            PushType.GF_ROUND -> {
                val lowerCaseString = rawPushData.lowercase(Locale.getDefault())
                // "/profile/123" opens in the app, and other round links open through the web
                // viewer.
                if (PROFILE_PATTERN.matcher(lowerCaseString).matches()) {
                    return rawPushData
                }
                return buildWebUrl(rawPushData)
            }

            PushType.BATTLEZON -> {
                return buildWebUrl(rawPushData)

            }
        }

        return ""
    }

    /**
     * submit().get() blocks the calling thread until the image loads at its original size. Any
     * failure returns null.
     */
    private fun loadBitmap(imageUri: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .submit()
                .get()

        } catch (ignored: Exception) {
        }
        return bitmap
    }

    private fun buildNotification(
        message: String,
        pendingIntent: PendingIntent,
        img: Bitmap?,
    ): Notification {
        // The vibration pattern waits 800 ms and then vibrates for 800 ms. The sound is a raw
        // resource addressed through this package's resource URI.
        val builder = NotificationCompat
            .Builder(this)
            .setContentTitle("Fairway")
            .setContentText(message)
            .setSmallIcon(R.drawable.icon_noti)
            .setTicker(message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setChannelId(CHANNEL_ID)
            .setVibrate(longArrayOf(800, 800))
            .setSound(Uri.parse("android.resource://$packageName/raw/calvoto_push_alram_0001"))

        // With an image the message becomes the picture's summary text; without one, big text lets
        // long messages expand.
        val style = img?.let { createBigPictureStyle(it, message) } ?: createBigTextStyle(message)
        builder.setStyle(style)
        return builder.build()
    }

    private fun createBigTextStyle(
        message: String,
    ): NotificationCompat.BigTextStyle {
        return NotificationCompat
            .BigTextStyle()
            .bigText(message)
    }

    private fun createBigPictureStyle(
        img: Bitmap,
        message: String
    ): NotificationCompat.BigPictureStyle {
        val style = NotificationCompat
            .BigPictureStyle()
            .bigPicture(img)
            .setSummaryText(message)
        return style
    }

    private fun showNotification(
        message: String,
        pendingIntent: PendingIntent,
        img: Bitmap?,
    ) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // NOTIFICATION_ID is always 0, so each new push replaces the previous notification.
        notificationManager.notify(NOTIFICATION_ID, buildNotification(message, pendingIntent, img))
    }

    companion object {
        /**
         * Lazy, so the application instance and its resources are only touched on first access,
         * not when the class loads.
         */
        private val channelIdLazy = lazy {
            CalvotoApplication.get()
                .getString(R.string.channel_id)

        }
        private val channelId by channelIdLazy

        private val channelNameLazy = lazy {
            CalvotoApplication.get()
                .getString(R.string.channel_name)
        }
        private val ABSOLUTE_URL_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z0-9]*:\\/\\/")
        private val HTTP_URL_PATTERN = Pattern.compile("^(http:\\/\\/)|(https:\\/\\/)")
        private val MESSAGE_LIST_PATTERN = Pattern.compile("^\\/message\$")
        private val MESSAGE_DETAIL_PATTERN = Pattern.compile("^\\/message\\/\\d*\$")
        private val PROFILE_PATTERN = Pattern.compile("^\\/profile\\/\\d*\$")

        private const val NOTIFICATION_ID = 0
        val CHANNEL_NAME: String
            get() {
                return channelNameLazy.value
            }

        val CHANNEL_ID: String
            get() {
                return channelId
        }


        /**
         * Task.result throws if the fetch failed, which becomes null, as does an empty token. Only
         * a new non-null token that differs from the stored one is uploaded. The callback gets the
         * current token or the stored one, plus whether they differ. A failed fetch with a stored
         * token therefore reports true.
         */
        private fun handleTokenTask(callback: ((String?, Boolean) -> Unit)?, task: Task<*>) {
            val previousToken = FcmDeviceTokenManager.getLastToken()
            val currentToken: String? = runCatching { task.result as? String }
                .getOrNull()
                ?.takeIf { it.isNotEmpty() }
            if (previousToken != currentToken && currentToken != null) {
                updateFcmTokenToServer(CalvotoApplication.get(), currentToken)
            }
            runCatching { callback?.invoke(currentToken ?: previousToken, previousToken != currentToken) }
        }

        @JvmOverloads
        fun checkFcmTokenWithUpdate(callback: ((String?, Boolean) -> Unit)? = null) {
            FirebaseMessaging.getInstance()
                .token
                .addOnCompleteListener { task -> handleTokenTask(callback, task) }
        }

        fun updateFcmTokenToServer(context: Context, token: String) {
            // The token is stored locally even when no user is logged in, and storage errors are
            // discarded.
            runCatching {
                FcmDeviceTokenManager.updateToken(token)
            }

            try {
                if (Auth.isLogin(context)) {
                    val me = Auth.getLoginUserInfo(context)
                    // Sends the logged-in user's lno with the token. Failures here are caught and
                    // ignored.
                    Auth.requestAuthInfo(
                        context,
                        me.lno,
                        token,
                        "dotcom",
                        UrlConfig.SERVER_TARGET,
                        null,
                    )
                }
            } catch (e: Exception) {
            }
        }

    }
}
