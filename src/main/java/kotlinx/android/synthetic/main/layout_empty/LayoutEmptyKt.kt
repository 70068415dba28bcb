package kotlinx.android.synthetic.main.layout_empty

import android.app.Activity
import android.widget.FrameLayout
import com.calvoto.android.R

// Synthetic view accessors of layout layout_empty, each a findViewById of its id.

val Activity.content: FrameLayout get() = findViewById(R.id.content)
