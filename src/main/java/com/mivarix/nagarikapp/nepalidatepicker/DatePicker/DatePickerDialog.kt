package com.mivarix.nagarikapp.nepalidatepicker.DatePicker

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.nepalidatepicker.CustomDate
import com.mivarix.nagarikapp.nepalidatepicker.FIRST_NEPALI_YEAR
import com.mivarix.nagarikapp.nepalidatepicker.LAST_NEPALI_YEAR
import com.mivarix.nagarikapp.nepalidatepicker.getDaysInNepaliMonth
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliDate
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliMonth

/**
 * Picks a Nepali (Bikram Sambat) date. The listener gets the Nepali year, month (zero-based) and
 * day.
 */
class DatePickerDialog : DialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(dialog: DatePickerDialog, year: Int, month: Int, day: Int)
    }

    private var listener: OnDateSetListener? = null
    private var year = FIRST_NEPALI_YEAR
    /**
     * Zero-based index into monthPicker's 0..11 range, not a Nepali month number.
     */
    private var month = 0
    private var day = 1
    private var minYear = FIRST_NEPALI_YEAR
    private var maxYear = LAST_NEPALI_YEAR

    companion object {
        /**
         * year, month (zero-based) and day are the English date to open on, as Calendar gives
         * them; the dialog shows that day in Nepali.
         */
        fun newInstance(activity: AppCompatActivity, listener: OnDateSetListener, year: Int, month: Int, day: Int): DatePickerDialog {
            // Calendar months are 0-based and CustomDate months are 1-based.
            val nepaliDate = getNepaliDate(CustomDate(year, month + 1, day))
            val dialog = DatePickerDialog()
            dialog.listener = listener
            dialog.year = nepaliDate.year
            // Back to zero-based to match monthPicker.
            dialog.month = nepaliDate.month - 1
            dialog.day = nepaliDate.day
            return dialog
        }
    }

    /**
     * min and max are English years; each one overlaps two Nepali years (about 56 and 57 ahead).
     */
    fun setYearRange(min: Int, max: Int) {
        // For example, 2020..2024 becomes 2076..2081. Must be called before the dialog is shown,
        // since onCreateDialog reads these. The result must stay within 1970..2090 or
        // getDaysInNepaliMonth runs off the table.
        minYear = min + 56
        maxYear = max + 57
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after the screen is recreated, the dialog has lost the listener that showed
        // it, so it closes rather than drop the picked date; the date is tapped again.
        if (listener == null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_nepali_date_picker, null)
        val yearPicker = view.findViewById<NumberPicker>(R.id.yearPicker)
        val monthPicker = view.findViewById<NumberPicker>(R.id.monthPicker)
        val dayPicker = view.findViewById<NumberPicker>(R.id.dayPicker)
        // Bounds are set before values; NumberPicker clamps a value to its current range, so the
        // opening date would otherwise be lost.
        yearPicker.minValue = minYear
        yearPicker.maxValue = maxYear
        yearPicker.value = year
        monthPicker.minValue = 0
        monthPicker.maxValue = 11
        monthPicker.displayedValues = Array(12) { getNepaliMonth(it + 1) }
        monthPicker.value = month
        dayPicker.minValue = 1
        // Day bounds follow the opening year and month before the day itself is set.
        dayPicker.maxValue = getDaysInNepaliMonth(yearPicker.value, month + 1)
        dayPicker.value = day
        // The last day follows the chosen month, which is 29 to 32 days long.
        val monthChangeListener = NumberPicker.OnValueChangeListener { _, _, _ ->
            dayPicker.maxValue = getDaysInNepaliMonth(yearPicker.value, monthPicker.value + 1)
        }
        // Year changes too, because the same month has a different length in different years.
        yearPicker.setOnValueChangedListener(monthChangeListener)
        monthPicker.setOnValueChangedListener(monthChangeListener)
        return AlertDialog.Builder(requireActivity())
            .setView(view)
            .setPositiveButton(R.string.mdtp_ok) { _, _ ->
                year = yearPicker.value
                // Month goes to the listener zero-based.
                month = monthPicker.value
                day = dayPicker.value
                listener?.onDateSet(this, year, month, day)
            }
            .setNegativeButton(R.string.mdtp_cancel, null)
            .create()
    }
}
