package com.calvoto.android.connect.extension

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

// Screen-side forms of the keyboard helpers: screens hand in the view whose keyboard is meant.

fun Context.hideKeyboard(view: View) = view.hideKeyboard()

fun Context.showKeyboard(view: View) = view.showKeyboard()

fun Fragment.hideKeyboard(view: View) = view.hideKeyboard()

fun Fragment.showKeyboard(view: View) = view.showKeyboard()
