/*
 * Base for popups shown on NFC events, drawn over the lock screen, that forward to a deep link
 * inside this app. Subclasses supply popupMessage and LAUNCH_DATA, and may override the action and
 * flags. onCreate first checks for a launch from the recent-apps list and restarts the app if so.
 * Otherwise it shows the message and either forwards at once when the app is in the foreground, or
 * waits for the confirm or cancel button.
 */
package com.calvoto.android.ui.nfc

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.util.extension.getCalvotoApplication

abstract class AbsNfcPopupActivity : AppCompatActivity(){

    abstract val popupMessage: String
    abstract val LAUNCH_DATA: Uri

    open val LAUNCH_ACTION: String = Intent.ACTION_VIEW
    open val LAUNCH_FLAG: Int = Intent.FLAG_ACTIVITY_NEW_TASK

    /**
     * Lazy so that it reads the subclass overrides. Base-class initializers run before subclass
     * ones, so building it eagerly would read LAUNCH_DATA before the subclass had set it.
     */
    val launchIntent: Intent by lazy {
        Intent().also {
            it.action = LAUNCH_ACTION
            it.data = LAUNCH_DATA
            it.setPackage(packageName)
            // OR keeps any flags already present while adding LAUNCH_FLAG, which is NEW_TASK by
            // default.
            it.flags = it.flags or LAUNCH_FLAG
        }
    }

    // 최근 앱 목록에서 실행된 경우 앱을 처음부터 다시 실행한다.
    private fun relaunchIfNeeded() = if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
        startActivity(packageManager.getLaunchIntentForPackage(packageName))
        true
    } else {
        false
    }

    private fun onConfirmButtonClick(view: View?) {
        confirmClick()
    }

    private fun onCancelButtonClick(view: View?) {
        cancelCilck()
    }

    /**
     * Moves the whole task behind other apps before finishing, so the app is not left showing
     * after dismissal.
     */
    open fun cancelCilck() {
        moveTaskToBack(true)
        finish()
    }

    open fun confirmClick() {
        startActivity(launchIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes before any layout is set, so a popup reopened from recents never shows.
        if (relaunchIfNeeded()) {
            finish()
            return
        }
        setContentView(R.layout.kt_activity_nfc_login_popup)
        window.apply {
            @Suppress("SuspiciousIndentation")
            addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or          // 잠금화면을 해제한다.
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or        // 화면을 켠다.
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)        // 잠금화면 위에 표시한다.
        }
        findViewById<TextView>(ResourceIds.Id.message).text = popupMessage

        // When the app is already in front, no prompt is needed and the buttons are never wired.
        if (getCalvotoApplication().isApplicationForeground()) {
            confirmClick()
        } else {
            findViewById<TextView>(ResourceIds.Id.btnConfirm).setOnClickListener {
                onConfirmButtonClick(it)
            }
            findViewById<TextView>(ResourceIds.Id.btnCancel).setOnClickListener {
                onCancelButtonClick(it)
            }
        }
    }

}
