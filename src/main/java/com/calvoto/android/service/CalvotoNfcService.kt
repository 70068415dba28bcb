/*
 * Answers NFC card-emulation requests from a reader. processCommandApdu sorts each incoming APDU
 * by its first two bytes: SELECT (00 A4) goes to the login-info handler, and READ RECORD (00 B2)
 * goes to the echo and popup router. A handler returns null when nothing matches. Every non-null
 * payload, even an empty one, gets the 90 00 success status appended. Anything else gets only the
 * 6D 00 error status.
 */
package com.calvoto.android.service

import android.content.Intent
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import com.calvoto.android.ui.nfc.NfcLoginPopupActivity
import com.calvoto.android.ui.nfc.NfcMileageChargePopupActivity
import com.calvoto.android.util.extension.startWith
import com.calvoto.gzauthlib.Auth

class CalvotoNfcService: HostApduService() {

    private val selectCommand = byteArrayOf(0x00.toByte(), 0xA4.toByte())
    private val readRecordCommand = byteArrayOf(0x00.toByte(), 0xB2.toByte())
    private val loginInfoCommand = byteArrayOf(0x04.toByte(), 0x00.toByte())
    private val echoCommand = byteArrayOf(0x00.toByte(), 0x00.toByte())
    private val loginPopupCommand = byteArrayOf(0x01.toByte(), 0x00.toByte())
    private val mileageChargeCommand = byteArrayOf(0x02.toByte(), 0x00.toByte())
    private val statusOkSuffix = byteArrayOf(0x90.toByte(), 0x00.toByte())
    private val statusErrorSuffix = byteArrayOf(0x6D.toByte(), 0x00.toByte())

    /**
     * Layout is [userNo digit count, userId length, userNo digits, userId bytes]; e.g. userNo 1234
     * and userId "abc" give 04 03 '1' '2' '3' '4' 'a' 'b' 'c'. Not logged in, userNo -1 or a null
     * userId yields an empty array, which the caller still reports with 90 00.
     */
    private fun getLoginInfoBytes(): ByteArray {
        var result: ByteArray = byteArrayOf()
        if (Auth.isLogin(this)) {
            val userInfo = Auth.getLoginUserInfo(this)
            val userNo = userInfo.userNo.takeIf { userNo -> userNo != -1 }
            val userNoLen = userNo?.toString()?.length

            val userID = userInfo.userId
            if (userNoLen != null && userID != null) {
                result += byteArrayOf(userNoLen.toByte(), userID.length.toByte())
                result += userNo.toString().toByteArray()
                result += userID.toByteArray()
            }
        }
        return result
    }

    private fun getEchoResponse(): ByteArray {
        return "E.C.H.O".toByteArray()
    }

    /**
     * The popup handlers return an empty payload, so the reader receives only the success status.
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    private fun openLoginPopup(): ByteArray {
        val intent = Intent(this, NfcLoginPopupActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        return byteArrayOf()
    }

    private fun openMileageChargePopup(): ByteArray {
        val intent = Intent(this, NfcMileageChargePopupActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        return byteArrayOf()
    }

    private fun handleLoginInfoRequest(apdu: ByteArray): ByteArray? {
        var result: ByteArray? = null
        // The second argument 2 makes startWith compare loginInfoCommand further into the APDU
        // than the leading command bytes matched in processCommandApdu.
        if (apdu.startWith(loginInfoCommand, 2)) {
            // use login info for payload.
            result = getLoginInfoBytes()
        }

        return result
    }

    private fun routeReadRecord(apdu: ByteArray): ByteArray? {
        if(apdu.startWith(echoCommand, 2)) return getEchoResponse()
        if(apdu.startWith(loginPopupCommand, 2)) return openLoginPopup()
        if(apdu.startWith(mileageChargeCommand, 2)) return openMileageChargePopup()
        return null
    }

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray? {
        var result: ByteArray? = null
        // A null APDU leaves result null and falls through to the error status.
        commandApdu?.let { apdu ->
            if (apdu.startWith(selectCommand)) {
                result = handleLoginInfoRequest(apdu)
            } else if(apdu.startWith(readRecordCommand)) {
                result = routeReadRecord(apdu)
            }
        }
        return if (result != null)
            // The !! is needed because result is reassigned inside the let lambda, which blocks
            // smart casting.
            result!! + statusOkSuffix else statusErrorSuffix
    }

    /**
     * No per-session state is held, so deactivation needs no cleanup.
     */
    override fun onDeactivated(reason: Int) {
        // do nothing
    }
}
