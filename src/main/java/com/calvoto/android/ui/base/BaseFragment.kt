/*
 * Gives each fragment its own Job and CompositeDisposable, created in onCreate and cancelled and
 * disposed in onDestroy, as in BaseActivity. The layout comes from layoutId, and options-menu
 * participation comes from hasOptionMenu. While the fragment is attached to a BaseActivity, it
 * reports attach and detach to that activity and forwards keyboard and progress calls to it. Under
 * any other host, those calls do nothing.
 */
package com.calvoto.android.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.annotation.LayoutRes
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers

abstract class BaseFragment : Fragment(), CompositeDisposableOwner, CoroutineScope {
    /**
     * The job lasts until onDestroy rather than onDestroyView, so coroutines keep running while
     * the fragment has no view.
     */
    lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * BaseActivity implements this with no-op defaults; the calls come from onAttach and onDetach
     * below.
     */
    interface FragmentListener {
        fun onFragmentAttached(fragment: Fragment)
        fun onFragmentDetached(fragment: Fragment)
    }

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Read once per onCreate and passed to setHasOptionsMenu.
     */
    abstract val hasOptionMenu: Boolean

    override val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(hasOptionMenu)
        job = Job()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroy() {
        job.cancel()
        compositeDisposable.dispose()
        super.onDestroy()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Attach / Detach
    ///////////////////////////////////////////////////////////////////////////
    private var activity: BaseActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            activity = context
            activity?.onFragmentAttached(this)
        }
    }

    override fun onDetach() {
        // The reference is copied and cleared before the callback runs, so keyboard or progress
        // calls made during onFragmentDetached are already no-ops.
        val activity = activity
        this.activity = null
        super.onDetach()
        activity?.onFragmentDetached(this)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Keyborad
    ///////////////////////////////////////////////////////////////////////////
    fun hideKeyboard() {
        // Does nothing when the fragment is not attached to a BaseActivity.
        activity?.hideKeyboard()
    }

    ///////////////////////////////////////////////////////////////////////////
    // ProgressBar
    ///////////////////////////////////////////////////////////////////////////
    fun showProgress() {
        // Uses the activity's single dialog, so all fragments of one activity share it, and a show
        // from one fragment replaces another's dialog.
        activity?.showProgress()
    }

    fun hideProgress() {
        activity?.hideProgress()
    }
}
