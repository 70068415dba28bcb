/*
 * Shows a bottom sheet with options for creating a round or a moim, and reports the tapped
 * option's type code to a callback. The caller sets isMoimRound and onViewClicked first.
 * onCreateView uses the flag to pick which view group to hide, and onViewCreated expands the sheet
 * and wires every option to onItemClick. onItemClick dismisses the sheet, then invokes the
 * callback.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.calvoto.android.connect.AppResources
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NewConnectSelectDialog : BottomSheetDialogFragment() {

    /**
     * Codes passed to onViewClicked: regular-round variants use 10 and 11, and moim uses 100.
     */
    companion object {
        const val CREATE_ITEM_ROUND_NETPLY = 0
        const val CREATE_ITEM_ROUND_FIELD = 1
        const val CREATE_ITEM_ROUND_GLF = 2
        const val CREATE_ITEM_ROUND_REGULAR_NETPLY = 10
        const val CREATE_ITEM_ROUND_REGULAR_FIELD = 11
        const val CREATE_ITEM_MOIM = 100
    }

    /**
     * When this is null, a tap only dismisses the sheet.
     */
    var onViewClicked: ((Int) -> Unit)? = null

    private fun onItemClick(type: Int) {
        // runCatching swallows any exception thrown by dismiss, so the callback still runs.
        runCatching { dismiss() }
        onViewClicked?.invoke(type)
    }

    /**
     * Read only in onCreateView, so it must be set before the view is inflated.
     */
    var isMoimRound: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            AppResources.Style.AppBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = inflater.inflate(
            AppResources.Layout2.dialog_new_connect_select,
            container, false)


        // True hides groupWithout2. False hides groupWithout1 and replaces the round label's text.
        if(isMoimRound) {
            val group: Group = view.findViewById(AppResources.Id.groupWithout2)
            group.visibility = View.GONE
        } else {
            val group: Group = view.findViewById(AppResources.Id.groupWithout1)
            group.visibility = View.GONE

            val label: TextView = view.findViewById(AppResources.Id.labelRound)
            label.text = "더 많은 골퍼들과 즐기고 싶다면, 라운드!"
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        // Closing on pause keeps the sheet from outliving the screen, and failures are ignored as
        // in onItemClick.
        runCatching { dismiss() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure the bottom sheet's behavior
        dialog.let {
            val behavior = ((dialog as? BottomSheetDialog)?.behavior)
            if (behavior != null) {
                behavior.skipCollapsed = true
                // 3 is the expanded state of BottomSheetBehavior. With skipCollapsed set, a
                // downward drag hides the sheet instead of stopping at peek height.
                behavior.state = 3
            }
        }

        // Each option id must exist in the inflated layout, or wiring its listener fails here.
        requireView().findViewById<ConstraintLayout>(AppResources.Id.roundNetPly)
            .setOnClickListener { onItemClick(CREATE_ITEM_ROUND_NETPLY) }

        requireView().findViewById<ConstraintLayout>(AppResources.Id.roundField)
            .setOnClickListener { onItemClick(CREATE_ITEM_ROUND_FIELD) }

        requireView().findViewById<ConstraintLayout>(AppResources.Id.roundGlf)
            .setOnClickListener { onItemClick(CREATE_ITEM_ROUND_GLF) }

        requireView().findViewById<ConstraintLayout>(AppResources.Id.regularRoundNetPly)
            .setOnClickListener { onItemClick(CREATE_ITEM_ROUND_REGULAR_NETPLY) }

        requireView().findViewById<ConstraintLayout>(AppResources.Id.regularRoundField)
            .setOnClickListener { onItemClick(CREATE_ITEM_ROUND_REGULAR_FIELD) }

        requireView().findViewById<ConstraintLayout>(AppResources.Id.moim)
            .setOnClickListener { onItemClick(CREATE_ITEM_MOIM) }

    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
