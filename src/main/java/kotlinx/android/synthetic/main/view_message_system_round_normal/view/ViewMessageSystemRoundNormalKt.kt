package kotlinx.android.synthetic.main.view_message_system_round_normal.view

import android.view.View
import android.widget.TextView
import com.calvoto.android.R

// Synthetic view accessors of layout view_message_system_round_normal (on a View), each a findViewById of its id.

val View.mainTitle: TextView get() = findViewById(R.id.mainTitle)
val View.subTitle: TextView get() = findViewById(R.id.subTitle)
