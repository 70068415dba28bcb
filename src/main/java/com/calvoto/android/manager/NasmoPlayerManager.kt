/*
 * Decides which player opens a Nasmo: the owner's own videos open FieldNasmoPlayerActivity with
 * metadata and save tools, while others open plain NasmoPlayer with just the movie URL.
 */
package com.calvoto.android.manager

import android.content.Context
import com.calvoto.android.feed.activity.FieldNasmoPlayerActivity
import com.calvoto.android.feed.model.Nasmo
import com.calvoto.nasmo.player.NasmoPlayer

class NasmoPlayerManager private constructor() {

    companion object {
        fun getInstance() = NasmoPlayerManager()
    }

    fun nasmoPlayerInvoke(context: Context, data: Nasmo, isMine: Boolean) {
        if (isMine) {
            FieldNasmoPlayerActivity.getInstance().invoke(context, data, isMine)
        } else {
            NasmoPlayer.invoke(context, data.movieUrl)
        }
    }

    fun nasmoPlayerInvoke(context: Context, path: String) {
        NasmoPlayer.invoke(context, path)
    }
}
