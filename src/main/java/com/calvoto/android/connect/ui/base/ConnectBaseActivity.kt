/*
 * Base activity that builds a shared toolbar layout and hosts the subclass content. It ties a
 * coroutine Job and an Rx CompositeDisposable to the activity lifetime. onCreate creates the job,
 * builds the view and then watches the shared maintenance config. onDestroy cancels the job and
 * disposes subscriptions. Toolbar setup turns on the Up button, which onOptionsItemSelected routes
 * to back navigation.
 */
package com.calvoto.android.connect.ui.base

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ConnectMaintenanceConfig
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class ConnectBaseActivity : AppCompatActivity(),
    CoroutineScope,
    ConnectBaseFragment.Callback,
    ICompositeDisposable {
    companion object {
        val EMPTY_LAYOUT: Int = R.layout.layout_empty
    }

    lateinit var job: Job

    var supportToolbar: Toolbar? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    override fun onCreate(savedInstanceState: Bundle?) {
        // coroutineContext reads the lateinit job, so it must exist before super.onCreate or
        // anything it triggers could throw when launching coroutines.
        job = Job()

        super.onCreate(savedInstanceState)

        onCreateView(savedInstanceState)

        // Observing with the activity as lifecycle owner delivers updates only while it is active
        // and drops the observer on destroy.
        ConnectService.maintenanceConfig.observe(this, Observer {
            onUpdateMaintenance(it)
        })
    }

    open fun onCreateView(savedInstanceState: Bundle?) {
        @LayoutRes val contentLayout = layoutId
        // A layoutId of 0 skips all inflation, so subclasses can override onCreateView and set
        // their own content.
        if (contentLayout != 0) {
            setContentView(R.layout.activity_connect_base)
            val contentContainer = findViewById<FrameLayout>(R.id.content)
            // The subclass layout is inflated into the content FrameLayout of the shared base
            // layout, below the common toolbar.
            layoutInflater.inflate(contentLayout, contentContainer, true)

            val toolbar: Toolbar? = findViewById(R.id.toolbar)
            toolbar?.also {
                setSupportActionBar(it)
            }
        }
    }

    override fun onDestroy() {
        job.cancel()
        // The lazy disposable is created here if never used, and anything added after disposal is
        // disposed at once.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onFragmentAttached(fragment: Fragment) {}

    override fun onFragmentDetached(fragment: Fragment) {}

    @get:LayoutRes
    abstract val layoutId: Int

    open fun onUpdateMaintenance(config: ConnectMaintenanceConfig) {
       // Any maintenance update closes the activity, so screens can't stay open during
       // maintenance.
       if (config.isMaintenance) finish()
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        // The toolbar is kept so setTitle can later find its title view.
        this.supportToolbar = toolbar

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            elevation = 0f
        }
    }

    // A null title shows the logo in place of text.
    override fun setTitle(title: CharSequence?) {
        // Does nothing without a stored toolbar or a toolbarTitle view, and never calls super, so
        // the framework title stays unchanged.
        this.supportToolbar?.let {
            val titleView: AppCompatTextView? = it.findViewById(R.id.toolbarTitle)
            titleView?.also { textView ->
                title?.also { ti ->
                    textView.background = null
                } ?: textView.setBackgroundResource(R.drawable.d_img_logo)
                textView.text = title
                textView.invalidate()
            }
        }
    }

    override val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
}
