/*
 * Holds a date as year, month, day and day of week, and prints it as year-month-day with month and
 * day passed through addZeroToMonth.
 */
package com.mivarix.nagarikapp.nepalidatepicker

import com.mivarix.nagarikapp.utility.addZeroToMonth

data class Model(
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var dayOfWeek: Int = 0
    ) {
    override fun toString(): String {
        return "$year-${addZeroToMonth(month)}-${addZeroToMonth(day)}"
    }
}
