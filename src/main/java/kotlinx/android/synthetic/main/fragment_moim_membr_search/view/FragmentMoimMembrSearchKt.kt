/*
 * View accessors of layout fragment_moim_membr_search, read on a View that holds it; findViewById
 * checks the view and its descendants and returns the first match.
 */
package kotlinx.android.synthetic.main.fragment_moim_membr_search.view

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.connect.ui.views.EmptyListView

// Synthetic view accessors of layout fragment_moim_membr_search, each a findViewById of its id.

val View.inputSearch: AppCompatEditText get() = findViewById(R.id.inputSearch)
val View.btnInputClear: AppCompatImageView get() = findViewById(R.id.btnInputClear)
val View.listSearchResult: RecyclerView get() = findViewById(R.id.listSearchResult)
val View.listEmptyView: EmptyListView get() = findViewById(R.id.listEmptyView)
/**
 * Fully qualified to name the AndroidX Toolbar; the layout's view must be that class, or the read
 * fails with a cast error.
 */
val View.toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
