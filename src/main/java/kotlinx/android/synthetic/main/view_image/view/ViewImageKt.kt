package kotlinx.android.synthetic.main.view_image.view

import android.view.View
import android.widget.FrameLayout
import com.calvoto.android.R
import uk.co.senab.photoview.PhotoView

// Synthetic view accessors of layout view_image (on a View), each a findViewById of its id.

val View.image: PhotoView get() = findViewById(R.id.image)
val View.containerBtn: FrameLayout get() = findViewById(R.id.containerBtn)
