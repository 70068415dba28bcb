/*
 * Hybrid screen for NFC landing links that recreates itself on every new intent rather than
 * keeping its current page.
 */
package com.calvoto.android.ui.nfc

import android.content.Intent
import com.calvoto.android.hybrid.HybridActivity

class NfcLandingHybridActivity : HybridActivity() {
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        recreate()
    }
}
