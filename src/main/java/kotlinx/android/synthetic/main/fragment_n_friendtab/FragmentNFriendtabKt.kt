/*
 * View accessors of layout fragment_n_friendtab for a fragment, each found again from
 * requireView() on every read. requireView() throws an IllegalStateException when the fragment has
 * no view, before onCreateView returns one or after onDestroyView, so these work only between
 * those two.
 */
package kotlinx.android.synthetic.main.fragment_n_friendtab

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.calvoto.android.R
import com.calvoto.android.ui.view.AppStatusBarContentWrapLayout
import com.calvoto.android.ui.view.AppStatusBarWrapLayout
import com.google.android.material.tabs.TabLayout

val Fragment.appbarContainer: AppStatusBarWrapLayout get() = requireView().findViewById(R.id.appbarContainer)
val Fragment.contentWrapLayout: AppStatusBarContentWrapLayout get() = requireView().findViewById(R.id.contentWrapLayout)
/**
 * Each access is a fresh search, so code that touches refreshLayout repeatedly can keep it in a
 * local.
 */
val Fragment.refreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)
val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)
val Fragment.toolbarTitle: TextView get() = requireView().findViewById(R.id.toolbarTitle)
val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
