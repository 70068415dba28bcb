/*
 * Base fragment that inflates a layout given by the subclass and owns a coroutine Job and a
 * CompositeDisposable for its lifetime. Both are created in onCreate and cancelled or disposed in
 * onDestroy. When hosted by a ConnectBaseActivity, it keeps that activity and reports attach and
 * detach through the Callback interface.
 */
package com.calvoto.android.connect.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class ConnectBaseFragment : Fragment(), CoroutineScope,
    ICompositeDisposable {
    interface Callback {
        fun onFragmentAttached(fragment: Fragment)
        fun onFragmentDetached(fragment: Fragment)
    }

    lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var baseActivity: ConnectBaseActivity? = null

    override val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts of other activity types get no callbacks, and baseActivity stays null.
        if (context is ConnectBaseActivity) {
            this.baseActivity = context
            baseActivity?.apply {
                onFragmentAttached(this@ConnectBaseFragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(hasOptionMenu)
        // The job is created only in onCreate, so coroutineContext can't be used before that.
        job = Job()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroy() {
        job.cancel()
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onDetach() {
        val detachedActivity = baseActivity
        // The reference is cleared before the callback, so the activity is told after the fragment
        // has already let go of it.
        this.baseActivity = null
        super.onDetach()
        detachedActivity?.also {
            // Errors from the activity callback are ignored.
            try {
                it.onFragmentDetached(this)
            } catch (e: Exception) {
            }
        }
    }

    @get:LayoutRes
    abstract val layoutId: Int

    abstract val hasOptionMenu: Boolean

}
