/*
 * Shows a dialog from view_myprofile_ghandy with two buttons: one opens a help page through
 * HybridActivity.invokeWithBaseUrl and then dismisses, and the other only dismisses. The buttons
 * are wired in onViewCreated because requireView() throws until onCreateView has returned a view.
 */
package com.calvoto.android.ui.view.myprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.hybrid.HybridActivity

class GhandyDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the DialogFragment, not the inflater, places this view in
        // the dialog.
        return inflater.inflate(R.layout.view_myprofile_ghandy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(ResourceIds.id.view_myprofile_ghandy_go_detail).setOnClickListener {
            HybridActivity.invokeWithBaseUrl(context, "/support/#/help/detail/faq/825363")
            dismiss()
        }


        requireView().findViewById<Button>(ResourceIds.id.view_myprofile_ghandy_close).setOnClickListener {
            dismiss()
        }
    }
}
