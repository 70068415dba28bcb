package com.calvoto.android.connect.ui.views.dialog

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import androidx.fragment.app.FragmentManager
import com.calvoto.android.connect.AppResources
import java.util.Calendar

/**
 * A ConnectDialog with a date and a time picker in its content, limited to [start]..[end]. On
 * confirm the picked time goes to [isSelectable]; only a time it accepts becomes
 * [selectedDateTime] and closes the dialog (it shows its own message otherwise).
 */
class DateTimePickerDialog : ConnectDialog() {
    var start: Calendar = Calendar.getInstance()
        private set
    var end: Calendar = Calendar.getInstance()
        private set
    private var initial: Calendar = Calendar.getInstance()
    private var isSelectable: (DateTimePickerDialog, Calendar) -> Boolean = { _, _ -> true }

    /** The accepted date and time; null until confirm accepted one. */
    var selectedDateTime: Calendar? = null
        private set

    private var datePicker: DatePicker? = null
    private var timePicker: TimePicker? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val content = view.findViewById<FrameLayout>(AppResources.Id.content)
        content.removeAllViews()
        val pickers = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        datePicker = DatePicker(requireContext()).apply {
            minDate = start.timeInMillis
            maxDate = end.timeInMillis
            updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH))
        }
        timePicker = TimePicker(requireContext()).apply {
            hour = initial.get(Calendar.HOUR_OF_DAY)
            minute = initial.get(Calendar.MINUTE)
        }
        pickers.addView(datePicker)
        pickers.addView(timePicker)
        // the pickers scroll inside the content, so that 취소 and 확인 stay in the window
        content.addView(ScrollView(requireContext()).apply { addView(pickers) })
        super.onViewCreated(view, savedInstanceState)
    }

    /** The date and time the pickers show now; the rest as the dialog opened with, so its opening time stands. */
    private fun pickedDateTime(): Calendar = (initial.clone() as Calendar).apply {
        val date = datePicker ?: return@apply
        val time = timePicker ?: return@apply
        set(date.year, date.month, date.dayOfMonth, time.hour, time.minute)
    }

    override fun onClickConfirm(view: View) {
        val picked = pickedDateTime()
        if (!isSelectable(this, picked)) return
        selectedDateTime = picked
        super.onClickConfirm(view)
    }

    fun show(
        manager: FragmentManager,
        start: Calendar,
        end: Calendar,
        selected: Calendar,
        onLayoutInflater: (ConnectDialog) -> Unit,
        isSelectable: (DateTimePickerDialog, Calendar) -> Boolean
    ) {
        this.start = start
        this.end = end
        this.initial = selected
        this.isSelectable = isSelectable
        show(manager, onLayoutInflater)
    }
    /**
     * The same dialog with a plain title-less look and cancel/confirm buttons; [onSelected] gets
     * the accepted date and time.
     */
    fun show(
        manager: FragmentManager,
        start: Calendar,
        end: Calendar,
        selected: Calendar,
        onSelected: (DateTimePickerDialog, Calendar) -> Unit,
        isSelectable: (DateTimePickerDialog, Calendar) -> Boolean
    ) = show(manager, start, end, selected, { dialog: ConnectDialog ->
        dialog.requireView().findViewById<View>(AppResources.Id.dialogTitle)?.visibility = View.GONE
        dialog.setBtnCancel("취소")
        dialog.setBtnConfirm("확인") { selectedDateTime?.let { onSelected(this, it) } }
    }, isSelectable)
}
