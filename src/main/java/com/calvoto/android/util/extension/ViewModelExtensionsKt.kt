/*
 * Registers an already constructed ViewModel in a fragment or activity store through a factory
 * that hands back the receiver. If the ViewModel is a LifecycleObserver, it is then attached to
 * the owner's lifecycle.
 */
package com.calvoto.android.util.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

/**
 * 수신 객체를 그대로 반환하는 Factory를 만든다.
 * key가 없으면 기본 키로, 있으면 해당 key로 스토어에서 조회한다.
 */
@Suppress("UNCHECKED_CAST")
private fun<T: ViewModel> T.createViewModelFactory(): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
            // inject always requests the receiver's own javaClass, so this cast matches.
            return this@createViewModelFactory as VM
        }
    }
}

/**
 * If the store already holds a ViewModel under this key, that stored instance is returned and the
 * receiver goes unused; the factory runs only on the first request. A null key uses the provider's
 * default key for the class.
 */
@Suppress("UNCHECKED_CAST")
fun<T: ViewModel> T.inject(fragment: Fragment, key: String? = null): T {
    val viewModelProvider = ViewModelProviders.of(fragment, createViewModelFactory())

    val viewModel = key?.let {
        viewModelProvider[key, this.javaClass]
    } ?: viewModelProvider[this.javaClass]

    (viewModel as? LifecycleObserver)?.let {
        fragment.lifecycle.addObserver(it)
    }

    return viewModel as T
}

@Suppress("UNCHECKED_CAST")
fun<T: ViewModel> T.inject(activity: FragmentActivity, key: String? = null): T {
    val viewModelProvider = ViewModelProviders.of(activity, createViewModelFactory())

    val viewModel = key?.let {
        viewModelProvider[key, this.javaClass]
    } ?: viewModelProvider[this.javaClass]

    (viewModel as? LifecycleObserver)?.let {
        activity.lifecycle.addObserver(it)
    }

    return viewModel as T
}
