/*
 * Opens the system phone-number picker on behalf of a web view and hands the chosen contact's name
 * and number back to that web view as a JSON string passed to a named callback. Callers go through
 * the companion invoke, which stores the web view and callback name in static fields before
 * starting the activity, so those fields are set before readContactData reads them. onCreate
 * launches the picker at once when READ_CONTACTS is already granted; otherwise it asks for the
 * permission with request code 2, and onRequestPermissionsResult launches the picker once it is
 * granted.
 */
package com.calvoto.android.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import androidx.activity.result.contract.ActivityResultContracts
import com.calvoto.android.common.view.GActivity
import com.calvoto.android.support.fileupload.Util.PermissionUtil
import com.calvoto.ultronmodule.UltronWebView
import com.google.gson.JsonObject

class ContactActivity : GActivity(), PermissionUtil.PermissionCheckListener {
    companion object {
        lateinit var mWebView: UltronWebView
        lateinit var mCallBackMethod: String

        operator fun invoke(context: Context, webView: UltronWebView, callbackMethod: String) {
            mWebView = webView
            mCallBackMethod = callbackMethod
            context.startActivity(Intent(context, ContactActivity::class.java))
        }
    }

    /**
     * Registered as a field initializer because AndroidX result launchers must be registered
     * before the activity reaches STARTED; a non-OK result, such as the user backing out of the
     * picker, closes the activity without calling the web view back.
     */
    private val contactPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data!!
                readContactData(data)
            } else {
                finish()
            }
        }

    private fun readContactData(data: Intent) {
        val uri = data.data!!
        // The picked URI points at one phone row, so the query asks only for its display name and
        // number columns.
        val cursor = contentResolver.query(
            uri, arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null,
            null,
            null
        )
        if (cursor != null) {
            // Only the first row is read; on an empty cursor getString throws, the catch swallows
            // it, and the callback receives "{}".
            cursor.moveToFirst()
            val resultContacts = JsonObject()
            try {
                //이름과 전화번호 가져옴
                val name =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val phoneNumber =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                resultContacts.addProperty("name", name)
                resultContacts.addProperty("number", phoneNumber)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Closed after the catch, so the cursor is released and the callback still runs even
            // when reading failed.
            cursor.close()
            mWebView.onPlugInCallback(mCallBackMethod, resultContacts.toString())
            finish()
        }
    }

    /**
     * Overridden so every closing path, whether cancel, denial or a delivered result, also
     * suppresses the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)

        if (PermissionUtil.check(this, Manifest.permission.READ_CONTACTS)) {
            val contactPickerIntent =
                Intent(Intent.ACTION_PICK).apply {
                    data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                }
            contactPickerLauncher.launch(contactPickerIntent)
        } else {
            // Request code 2 must match the check in onRequestPermissionsResult.
            PermissionUtil.requestContacts(this, 2, this)
        }
    }

    override fun onPermissionCheckAlertOnCancel() {
        finish()
    }

    override fun onPermissionCheckAlertOnConfirm() {
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == 2) {
            // Only one permission is requested, so the first grant result decides.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val contactPickerIntent =
                    Intent(Intent.ACTION_PICK).apply {
                        data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    }
                contactPickerLauncher.launch(contactPickerIntent)
            } else {
                // When PermissionUtil shows a denial alert, the activity stays open and is closed
                // by that alert's confirm or cancel callbacks above.
                if(PermissionUtil.deniedAlert == null) {
                    finish()
                }
            }
        }
    }
}
