package kotlinx.android.synthetic.main.activity_connect_vote_members

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R

// Synthetic view accessors of layout activity_connect_vote_members, each a findViewById of its id.

val Activity.listview: RecyclerView get() = findViewById(R.id.listview)
