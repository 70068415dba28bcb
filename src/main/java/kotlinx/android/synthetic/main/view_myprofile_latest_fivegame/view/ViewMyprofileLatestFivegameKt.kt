/*
 * Extension properties on View give typed access to five widgets of the profile's latest-game
 * layout. Every read repeats the lookup through the receiver and its descendants instead of
 * keeping the view, so the receiver must be the inflated layout or one of its ancestors.
 */
package kotlinx.android.synthetic.main.view_myprofile_latest_fivegame.view

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R

// Synthetic view accessors of layout view_myprofile_latest_fivegame, each a findViewById of its id.

val View.fragment_myprofile_fivegame_webview: WebView
    get() = findViewById(R.id.fragment_myprofile_fivegame_webview)

val View.fragment_myprofile_fivegame_tr_recycler: RecyclerView
    get() = findViewById(R.id.fragment_myprofile_fivegame_tr_recycler)

val View.fragment_myprofile_fivegame_value: TextView
    get() = findViewById(R.id.fragment_myprofile_fivegame_value)

val View.fragment_myprofile_fivegame_unit: TextView
    get() = findViewById(R.id.fragment_myprofile_fivegame_unit)

val View.fragment_myprofile_fivegame_img: ImageView
    get() = findViewById(R.id.fragment_myprofile_fivegame_img)
