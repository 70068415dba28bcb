/*
 * An activity based on GActivity whose onCreate only defers to its superclass.
 */
package com.calvoto.android.feed.activity

import com.calvoto.android.common.view.GActivity

class GNasmoPlayerActivity : GActivity() {

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
