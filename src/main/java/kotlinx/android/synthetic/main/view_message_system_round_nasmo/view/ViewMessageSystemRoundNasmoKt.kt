/*
 * View accessors of layout view_message_system_round_nasmo, read on the view holding it; every
 * read searches that view's subtree again and throws if no view has the id.
 */
package kotlinx.android.synthetic.main.view_message_system_round_nasmo.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.R

// Synthetic view accessors of layout view_message_system_round_nasmo (on a View), each a findViewById of its id.

val View.title: TextView get() = findViewById(R.id.title)
val View.nickImage: ImageView get() = findViewById(R.id.nickImage)
val View.nickName: TextView get() = findViewById(R.id.nickName)
val View.hole: TextView get() = findViewById(R.id.hole)
val View.shot: TextView get() = findViewById(R.id.shot)
val View.score: TextView get() = findViewById(R.id.score)
/**
 * div2 is typed View, so no cast beyond View is made.
 */
val View.div2: View get() = findViewById(R.id.div2)
val View.nasmoThumb: ImageView get() = findViewById(R.id.nasmoThumb)
val View.btnPlay: TextView get() = findViewById(R.id.btnPlay)
