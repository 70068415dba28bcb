/*
 * A view holder whose containerView lets Kotlin Android Extensions look up child views.
 */
package com.calvoto.android.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer
