/*
 * Lets a section decoration ask, per adapter position, whether a section view is drawn and then
 * bind it.
 */
package com.calvoto.android.connect.ui.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface ISectionDecoration {

    fun hasSectionDecorationView(position: Int, holder: RecyclerView.ViewHolder): Boolean

    fun onBindSectionDecorationView(sectionView: View, position: Int, holder: RecyclerView.ViewHolder)

}
