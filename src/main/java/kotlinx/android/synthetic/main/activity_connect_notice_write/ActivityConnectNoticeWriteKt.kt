package kotlinx.android.synthetic.main.activity_connect_notice_write

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R

// Synthetic view accessors of layout activity_connect_notice_write, each a findViewById of its id.

val Activity.input: AppCompatEditText get() = findViewById(R.id.input)
val Activity.attachImages: RecyclerView get() = findViewById(R.id.attachImages)
val Activity.btnAddImage: AppCompatTextView get() = findViewById(R.id.btnAddImage)
