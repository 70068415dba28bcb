package com.calvoto.android.manager

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.calvoto.android.CalvotoApplication

/**
 * 마지막으로 액세스한 토큰을 저장하고, 해당 시점의 토큰과 일치하는지 여부를 파악 및 저장용
 */
object FcmDeviceTokenManager {
    /**
     * Created once, on first use. It is null if key or file creation throws, and then every
     * operation does nothing.
     */
    private val pref: SharedPreferences? by lazy { createEncryptedPrefs() }

    private val tokenKey = "token"

    private fun createEncryptedPrefs(): SharedPreferences? = try {
        val masterKey =
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        val preference =
            EncryptedSharedPreferences.create(
                "Pref_FcmTokenManager",
                masterKey,
                CalvotoApplication.get(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        preference
    } catch (e: Throwable) {
        null
    }

    /**
     * 마지막 저장된 토큰을 반환한다.
     */
    fun getLastToken(): String? =
        runCatching {
            pref?.getString(tokenKey, null)
        }.getOrNull()

    /**
     * 이전에 액세스한 토큰과 새로운 토큰이 일치하지 않으면 새로운 토큰으로 업데이트 한다.
     * @return 이전에 액세스한 토큰과 새로운 토큰이 일치하지 않아 업데이트 작업을 했다면 true, 일치하여 아무 수행도 안한경우 false
     */
    fun updateToken(token: String): Boolean {
        // Unavailable storage returns false, the same result as an unchanged token.
        val sharedPref = pref ?: return false
        val lastToken = runCatching {
            sharedPref.getString(tokenKey, null)
        }.getOrNull()

        return when (lastToken == token) {
            true -> false
            else -> runCatching {
                val editor = sharedPref.edit()
                editor.putString(tokenKey, token)
                // commit() writes synchronously and its result is returned; any exception while
                // editing yields false.
                editor.commit()
            }.getOrDefault(false)
        }
    }
}
