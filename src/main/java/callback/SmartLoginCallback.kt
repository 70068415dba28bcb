package callback

import java.util.HashMap

import okhttp3.Response

/**
 * What the smart log-in manager reports from the kiosk's socket. The maps hold "code" (the kiosk's
 * ResponseCode) and "message" (its text).
 */
interface SmartLoginCallback {
    /** The kiosk took the phone's start request (ResMobStart 204): the code may be entered. */
    fun socketConnectFistRequest(codeMessage: HashMap<String, String>)

    /** ResMobStart with any other code: this member is already logged in at the kiosk. */
    fun alreadyLogin(codeMessage: HashMap<String, String>)

    fun onLoginSuccess(codeMessage: HashMap<String, String>)

    /** The code entered is not the one the screen shows. */
    fun wrongNumber(codeMessage: HashMap<String, String>)

    fun othersError(codeMessage: HashMap<String, String>)

    fun onLogoutSuccess(codeMessage: HashMap<String, String>)

    /** Log-out refused: a round is being played at the kiosk. */
    fun doNotLogoutInPlayGame(codeMessage: HashMap<String, String>)

    fun onLogoutFailed(codeMessage: HashMap<String, String>)

    fun onGamePlayEnd(codeMessage: HashMap<String, String>)

    /** Every text frame, raw, after the typed callback above. */
    fun onSuccess(response: String, codeMessageMap: HashMap<String, String>)

    fun onOpen(response: Response)

    fun onFailed(t: Throwable, response: Response?)

    fun onClose(code: Int, reason: String)
}
