/*
 * View accessors of layout activity_connect_chat_content_detail; each read runs findViewById again
 * and caches nothing.
 */
package kotlinx.android.synthetic.main.activity_connect_chat_content_detail

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R

// Synthetic view accessors of layout activity_connect_chat_content_detail, each a findViewById of its id.

val Activity.inputText: AppCompatEditText get() = findViewById(R.id.inputText)
val Activity.btnSend: AppCompatTextView get() = findViewById(R.id.btnSend)
/**
 * Other layout packages declare Activity.listview with the same id, so whichever is imported finds
 * the same view.
 */
val Activity.listview: RecyclerView get() = findViewById(R.id.listview)
val Activity.containerInput: ConstraintLayout get() = findViewById(R.id.containerInput)
