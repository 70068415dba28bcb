/*
 * Wraps each subclass layout in a shared base layout with a toolbar, and ties a coroutine Job and
 * an Rx CompositeDisposable to the activity's lifetime. onCreate creates the Job before anything
 * can launch in this Main-dispatcher scope, and onDestroy cancels it and disposes the
 * subscriptions. The activity also acts as the FragmentListener for BaseFragment, and holds the
 * keyboard helpers and the single progress dialog that those fragments forward to.
 */
package com.calvoto.android.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.annotation.LayoutRes
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.view.BaseActivity2
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers

abstract class BaseActivity :
    BaseActivity2(), BaseFragment.FragmentListener, CompositeDisposableOwner, CoroutineScope {
    /**
     * Assigned in onCreate, so reading coroutineContext before then throws; after onDestroy has
     * cancelled it, any new launch in this scope is cancelled at once.
     */
    lateinit var job: Job

    /**
     * No-op defaults that subclasses can override; BaseFragment calls them from its onAttach and
     * onDetach.
     */
    override fun onFragmentAttached(fragment: Fragment) = Unit
    override fun onFragmentDetached(fragment: Fragment) = Unit

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Built on first use; onDestroy touches it, so it is always created and disposed by then, and
     * anything added after disposal is disposed immediately.
     */
    override val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Holds at most one dialog, because showProgress replaces any earlier one and hideProgress
     * clears it.
     */
    var progress: ProgressDialog? = null

    /**
     * Rebuilt on each access from the current job, so coroutines run on the main thread as
     * children of that job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()

        // set base layout
        setContentView(R.layout.activity_base)

        // insert content layout
        layoutInflater.inflate(layoutId, findViewById<RelativeLayout>(ResourceIds.Id.content), true)

        // set toolbar
        findViewById<Toolbar>(ResourceIds.Id.tool_bar)?.let {
            // Toolbar setup runs only when the inflated layouts contain the toolbar id; otherwise
            // the activity keeps its default action bar.
            setSupportActionBar(it)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            supportActionBar!!.elevation = 4f
        }
    }

    override fun onDestroy() {
        // Cancellation and disposal happen before super.onDestroy, so no coroutine or subscription
        // outlives the activity.
        job.cancel()
        compositeDisposable.dispose()
        super.onDestroy()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Keyborad
    ///////////////////////////////////////////////////////////////////////////
    fun showKeyboard() {
        // Any failure to get or call the input method manager is swallowed, which leaves the
        // keyboard as it was.
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        } catch (ignored: Exception) {
        }
    }

    fun hideKeyboard() {
        // Hiding needs a window token, so with no focused view nothing is hidden.
        val view = currentFocus
        if (view != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Show / Hide ProgressBar
    ///////////////////////////////////////////////////////////////////////////
    fun showProgress() {
        // Dismissing the current dialog first keeps repeated calls from stacking dialogs.
        hideProgress()
        progress = ProgressDialog(this)

        // The custom layout is set after show(), once the dialog has built its own content, so it
        // replaces the default view, and the transparent background leaves only that layout
        // visible.
        progress?.show()
        progress?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progress?.setContentView(R.layout.progress_dialog)
        progress?.isIndeterminate = true
        // Neither back nor an outside touch closes it, so it stays up until hideProgress dismisses
        // it.
        progress?.setCancelable(false)
        progress?.setCanceledOnTouchOutside(false)
    }

    fun hideProgress() {
        progress?.dismiss()
        progress = null
    }
}
