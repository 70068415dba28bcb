package kotlinx.android.synthetic.main.view_message_system_round_event_regist.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.R

// Synthetic view accessors of layout view_message_system_round_event_regist (on a View), each a findViewById of its id.

val View.prizeImage: ImageView get() = findViewById(R.id.prizeImage)
val View.event: TextView get() = findViewById(R.id.event)
val View.prize: TextView get() = findViewById(R.id.prize)
val View.btnDetail: TextView get() = findViewById(R.id.btnDetail)
