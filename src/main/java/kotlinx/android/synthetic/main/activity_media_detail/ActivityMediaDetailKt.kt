/*
 * View accessors of layout activity_media_detail; each read looks the view up again, and a read
 * before the activity's layout is set finds nothing, so the non-null type makes it throw.
 */
package kotlinx.android.synthetic.main.activity_media_detail

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.R

// Synthetic view accessors of layout activity_media_detail, each a findViewById of its id.

val Activity.pager: ViewPager2 get() = findViewById(R.id.pager)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.bottomToolbar: AppCompatTextView get() = findViewById(R.id.bottomToolbar)
val Activity.toolbarTitle: AppCompatTextView get() = findViewById(R.id.toolbarTitle)
val Activity.toolbarSubTitle: AppCompatTextView get() = findViewById(R.id.toolbarSubTitle)
