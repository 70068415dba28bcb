/*
 * Turns Firebase messages that carry a Sendbird payload into chat notifications for the logged-in
 * user, and passes new push tokens to ConnectService. onMessageReceived parses the "sendbird" data
 * entry with Gson and checks that it targets the logged-in user. It then builds a launch
 * PendingIntent and a notification on the chat channel. On Android O and later,
 * registConnectNotificationChannel has to create that channel before notifications on it are
 * shown; hasNotificationChannel reports whether it exists. pushToken turns Firebase's task-based
 * token fetch into a suspend call.
 */
package com.calvoto.android.connect.service.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.extension.getNotificationManager
import com.calvoto.android.connect.extension.loginUserNo
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ConnectPushDelegate {

    const val ConnectNotificationChannelId = "connect.push.channel.chat.message"
    const val ConnectNotificationChannelName = "채팅 메시지"

    /**
     * A missing key, a non-string value or malformed JSON all yield null instead of throwing.
     */
    private fun RemoteMessage.asSendbirdPushMessage():SendbirdMessageData?{
        return try {
            val json = this.data["sendbird"] as String
            Gson().fromJson(json, SendbirdMessageData::class.java)
        } catch (e:Throwable){null}
    }

    /**
     * The intent opens the payload's launch Uri within this app's package and carries the payload
     * under the "remoteMessage" extra. NEW_TASK is added because the activity is started from
     * outside an activity. Request code 0 with FLAG_UPDATE_CURRENT means every notification shares
     * one PendingIntent, whose extras are replaced by the newest message.
     */
    private fun getLaunchPendingIntent(context: Context, remoteMessageData: SendbirdMessageData): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = remoteMessageData.getLaunchUri(context)
            setPackage(context.packageName)
            flags += Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("remoteMessage", remoteMessageData)
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Tapping the notification opens pi and dismisses it; default sound and vibration play.
     */
    private fun obtainNotification(context: Context, sendbirdMessageData: SendbirdMessageData, message: String, pi: PendingIntent): Notification{
        return NotificationCompat.Builder(context, ConnectNotificationChannelId)
            .setContentTitle(sendbirdMessageData.channelName)
            .setContentText(message)
            .setSmallIcon(AppResources.Drawable2.mini_logo_connect)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .build()
    }

    /**
     * Notification channels exist only from Android O, so earlier versions always report true.
     */
    internal fun hasNotificationChannel(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) true else context.getNotificationManager().getNotificationChannel(ConnectNotificationChannelId) != null
    }

    /**
     * Returns false without parsing when loginUserNo is not positive. Any other failure also ends
     * as false: an unparsable payload, a non-numeric targetUserId, or a target that is not the
     * logged-in user. It returns true only once a notification is posted. Example: loginUserNo 42
     * with targetUserId "42" posts a notification, while "abc" or "7" return false.
     */
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean{
        val loginUserNo = loginUserNo()
        if (loginUserNo <= 0){
            return false
        }
        return kotlin.runCatching {
            val messageData = remoteMessage.asSendbirdPushMessage()
            messageData?.run {
                val chatUserId = targetUserId.toIntOrNull()
                if (chatUserId == null){
                    throw IllegalStateException()
                }
                if (loginUserNo != chatUserId){
                    throw IllegalStateException()
                }
                // Adds the sender's nickname in brackets when it is present, e.g. sender "A" with
                // message "hi" becomes "[A] hi".
                val message = "${senderNickname?.let { "[$it] " } ?: ""}$message"
                val pi = getLaunchPendingIntent(context, messageData)
                val notification = obtainNotification(context, messageData, message, pi)
                // The notification id is channelUrl's hash, so a newer message in the same chat
                // replaces that chat's notification instead of adding another.
                context.getNotificationManager().notify(channelUrl.hashCode(), notification)
                true
            } == true
        }.getOrDefault(false)
    }

    fun onNewToken(token: String){
        ConnectService.registPushToken(token)
    }

    /**
     * Suspends until the token task completes. If the task failed, task.result throws; the throw
     * is caught, so the caller gets null.
     */
    internal suspend fun pushToken(): String? = suspendCoroutine { c ->
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task -> c.resume(kotlin.runCatching { task.result }.getOrNull()) }
    }

    /**
     * Does nothing before Android O. Creating a channel with an id that already exists does not
     * duplicate it, so this can run repeatedly.
     */
    internal fun registConnectNotificationChannel(context: Context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return
        }
        context.getNotificationManager().run {
            val channel = NotificationChannel(ConnectNotificationChannelId, ConnectNotificationChannelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.enableVibration(true)
            channel.lightColor = Color.parseColor("#27cce3")
            channel.vibrationPattern = longArrayOf(200L, 400L, 200L, 400L)
            createNotificationChannel(channel)
        }
    }

}
