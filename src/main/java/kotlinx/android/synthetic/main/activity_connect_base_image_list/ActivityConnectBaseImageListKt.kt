package kotlinx.android.synthetic.main.activity_connect_base_image_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R

// Synthetic view accessors of layout activity_connect_base_image_list, each a findViewById of its id.

val Activity.listview: RecyclerView get() = findViewById(R.id.listview)
