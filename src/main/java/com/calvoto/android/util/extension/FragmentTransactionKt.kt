/*
 * Activity helpers that add, replace, find and remove fragments through the support fragment
 * manager, plus a transparent status bar drawn behind content.
 */
package com.calvoto.android.util.extension

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit

inline fun <reified T : Fragment> AppCompatActivity.addFragment(
    fragment: T,
    containerViewId: Int,
    tag: String
) {
    // The commit is scheduled, not run at once, so findFragmentByTag may miss the fragment right
    // after this call.
    supportFragmentManager.commit { add(containerViewId, fragment, tag) }
}

fun AppCompatActivity.findFragmentByTag(tag: String): Fragment? =
    supportFragmentManager.findFragmentByTag(tag)

fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    // Everything func adds goes into one transaction with a single commit.
    beginTransaction().apply { func() }.commit()
}

fun AppCompatActivity.removeFragment(fragment: Fragment) {
    supportFragmentManager.commit {
        remove(
            fragment
        )
    }
}


fun AppCompatActivity.replaceFragment(fragment: Fragment, containerViewId: Int, tag: String?) {
    supportFragmentManager.commit { replace(containerViewId, fragment, tag) }
}

fun AppCompatActivity.setStatusBarTransparent() {
    window.apply {
        // Translucent status must be cleared and system bar backgrounds enabled for statusBarColor
        // to take effect; the layout flags let content extend under the bar.
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = Color.TRANSPARENT
    }
    window.decorView.systemUiVisibility =
        (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
}

fun AppCompatActivity.removeFragment(tag: String) {
    // Does nothing when no fragment has the tag.
    findFragmentByTag(tag)?.let {
        supportFragmentManager.commit { remove(it) }
    }
}
