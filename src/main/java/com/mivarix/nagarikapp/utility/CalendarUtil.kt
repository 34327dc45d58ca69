/*
 * Binds a pair of from/to TextViews to one shared date picker dialog and keeps the chosen range as
 * "yyyy-MM-dd" strings. Construction fills both strings and their TextViews from helper calls and
 * attaches the click listeners. A click records in dateFlag which end is being edited, then shows
 * the dialog. onDateSet reads dateFlag and updates that end only when the range stays ordered,
 * then notifies reportOnClick. fromDate, toDate and dateFlag are the state these steps share, so a
 * picked date is applied only after a click has set dateFlag.
 */
package com.mivarix.nagarikapp.utility

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.DateSelectCallback
import com.mivarix.nagarikapp.nepalidatepicker.DatePicker.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar

@Suppress("NAME_SHADOWING")
class CalendarUtil : View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private val fromDateTV: AppCompatTextView
    private val toDateTV: AppCompatTextView

    /**
     * onDateSet parses both end strings with a "yyyy-MM-dd" SimpleDateFormat, so any value
     * assigned here must keep that form or parsing throws.
     */
    lateinit var fromDate: String
    lateinit var toDate: String
    private var calendar: Calendar
    /**
     * This is the number of years before the current Calendar year at which the picker range
     * starts. It is read only by setSetYearRagne, which runs only from setMinYear.
     */
    private var minYear: Int? = 0
    private var minMonth: Int? = 7
    private val activity: AppCompatActivity
    /**
     * One dialog instance serves both fields. Its starting date comes from the Calendar at
     * construction, with the month 0-based as Calendar.MONTH gives it.
     */
    private val datePickerDialog: DatePickerDialog
    /**
     * The starting value "All" matches neither branch in onDateSet, so a date set before any click
     * changes nothing.
     */
    private var dateFlag: String?= null
    var reportOnClick: DateSelectCallback? = null
    var isFilterDatewise = false
    /**
     * Both TextViews get click listeners here; onClick tells them apart by the ids fromDateTV and
     * toDateTV, so those ids must be used.
     */
    constructor(activity: AppCompatActivity,
                fromDateTV: AppCompatTextView, toDateTV: AppCompatTextView) {
        this.activity = activity
        this.fromDateTV = fromDateTV
        this.toDateTV = toDateTV
        calendar = Calendar.getInstance()
        datePickerDialog = DatePickerDialog.newInstance(
            activity,
            this,
             calendar.get(Calendar.YEAR),
             calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        this.dateFlag = "All"
         this.minYear = 0
         this.minMonth = 7
        initCalender()
    }

    /**
     * Delegation runs the primary constructor first, so the TextViews are already filled and
     * listening before minYear and the callback are stored. A null minYear is stored as is.
     */
    constructor(activity: AppCompatActivity,fromDateTV: AppCompatTextView, toDateTV: AppCompatTextView,minYear:Int?, reportOnClick: DateSelectCallback? = null) :this(activity, fromDateTV, toDateTV) {
         this.minYear = minYear
         this.reportOnClick = reportOnClick
     }
    constructor(activity: AppCompatActivity,minMonth:Int?,fromDateTV: AppCompatTextView, toDateTV: AppCompatTextView) :this(activity, fromDateTV, toDateTV) {
         // minMonth must be non-null here; the stored value is one above the argument, so 6
         // becomes 7.
         this.minMonth = minMonth!!+1
    }

    private fun initCalender() {
        calendar = Calendar.getInstance()
        // The !! makes construction throw if either helper returns null.
        fromDate =getOneMonthBeforeNepaliDate(calendar)!!
        toDate=getTodayNepDate()!!
        fromDateTV.text = getNepaliFormattedDate(fromDate)
        toDateTV.text = getNepaliFormattedDate(toDate)
        fromDateTV.setOnClickListener(this)
        toDateTV.setOnClickListener(this)
    }

    private fun showDatePickerDialogForFrom(
        dateInitializer: Array<Int?>?,
        maxDateAssigner: Array<Int?>?
    ) {

        showDatePickerDialog()
    }

    private fun showDatePickerDialog() {
        // isAdded skips showing while the dialog is already added, since adding the same fragment
        // instance again throws. AppCompatActivity is a FragmentActivity, so the cast holds.
        if (!datePickerDialog.isAdded) {
            datePickerDialog.show((activity as FragmentActivity).supportFragmentManager, "datepicker")
        }
    }

    private fun showDatePickerDialogForTo(
        dateInitializer: Array<Int?>?,
        minDateAssigner: Array<Int?>?
    ) {
        calendar = Calendar.getInstance()
        showDatePickerDialog()
    }

    private fun setSetYearRagne() {
        // With a current year Y and a minYear of 5, the range runs from Y-5 to Y+1.
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR) - minYear!!, calendar.get(
            Calendar.YEAR) + 1)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fromDateTV -> {
                dateFlag = "from"
                showDatePickerDialog()
            }
            R.id.toDateTV -> {
                dateFlag = "to"
                showDatePickerDialog()
            }
            else -> {}
        }
    }

    override fun onDateSet(datePickerDialog: DatePickerDialog, year: Int, month: Int, day: Int) {
        var month = month

        // The picker month is 0-based like Calendar.MONTH, so it is raised by one before
        // formatting. For example, month 0 and day 5 in year Y give mm "01", dd "05" and a stored
        // string "Y-01-05".
        ++month
        val mm: String
        val dd: String
        var date = "$year-${addZeroToMonth(month)}-${addZeroToMonth(day)}"
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        if (month < 10) {
            mm = "0$month"
        } else {
            mm = "" + month.toString()
        }
        if (day < 10) {
            dd = "0$day"
        } else {
            dd = "" + day.toString()
        }
        if (dateFlag.equals("from", ignoreCase = true)) {
            // after is strict, so a from date equal to toDate is accepted. The check uses date,
            // built with addZeroToMonth, while the stored value is rebuilt from mm and dd.
            if (sdf.parse(date).after(sdf.parse(toDate))) {
                showNormalToast(activity, activity.getString(R.string.start_date_cannot_be_after_end_date))
            } else {
                fromDate = year.toString() + "-" + mm + "-" + dd
                // Selected Date
                fromDateTV.text = getNepaliFormattedDate(fromDate)
                // The callback fires only when a date was accepted, never after a toast.
                reportOnClick?.onSelect()
            }
        } else if (dateFlag.equals("to", ignoreCase = true)) {
            // before is strict too, so an end date equal to fromDate passes.
            if (sdf.parse(date).before(sdf.parse(fromDate))) {
                showNormalToast(activity, activity.getString(R.string.end_date_cannot_be_before_start_date))
            } else {
                toDate = year.toString() + "-" + mm + "-" + dd
                // Selected Date
                toDateTV.text = getNepaliFormattedDate(toDate)
                reportOnClick?.onSelect()
            }
        }
     }

    /**
     * This also resets minMonth to 1. The dialog range changes only for a positive minYear, so 0
     * or a negative value leaves it as it was.
     */
    fun setMinYear(minYear: Int) {
        this.minYear = minYear
        this.minMonth = 1
        if (this.minYear!! >0)
        setSetYearRagne()
    }

}
