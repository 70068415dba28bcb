/*
 * Wires the chat screen's attach button, message input and send button to activity handlers
 * through RxBinding streams, and passes each subscription to registeComposite with the activity.
 */
package com.calvoto.android.connect.ui.chat

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal fun ChatDetailActivity.initEventsTask() {
    // Clicks within 500 ms of an accepted one are dropped, so a double tap runs the attach action
    // only once.
    findViewById<AppCompatImageButton>(AppResources.Id.btnAttach)
        .clicks()
        .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribe({
            onClickAttachItem()
        }).registeComposite(this)

    // Send is enabled only when the input holds non-whitespace text; for example "  " trims to
    // empty and disables it.
    findViewById<ClearFocusEditText>(AppResources.Id.inputText)
        .textChanges()
        .map {
            it.trim().isNotEmpty()
        }
        .subscribe {
            findViewById<AppCompatImageView>(AppResources.Id.btnSendMessage).isEnabled = it
        }
        .registeComposite(this)

    // Throttled the same way, so rapid taps send only once.
    findViewById<AppCompatImageView>(AppResources.Id.btnSendMessage)
        .clicks()
        .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribe({
            onClickMessageSend()
        }).registeComposite(this)


}
