/*
 * Formats and converts dates for display. It builds zero-padded yyyy-MM-dd strings from Calendar
 * fields, turns epoch-millisecond strings into various text patterns, and passes Gregorian strings
 * to getNepaliDate for Nepali dates. It also maps ASCII digits to Devanagari digits and back. Most
 * millisecond formatters return an empty string for null input; some also swallow parse errors,
 * while others let NumberFormatException escape. Functions that take a Calendar change it in
 * place, so a caller reusing that instance sees the shifted date.
 */
package com.mivarix.nagarikapp.utility

import android.text.format.DateFormat
import com.mivarix.nagarikapp.nepalidatepicker.getEnglishDate
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliDate
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliMonth
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliMonthNepaliFont
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Calendar.MONTH is zero-based, hence the +1: a MONTH value of 2 becomes 3 and is padded to "03".
 */
fun getTodayDate(): String {

    val c = Calendar.getInstance()
    return c.get(Calendar.YEAR).toString() +  "-" +
            addZeroToMonth((c.get(Calendar.MONTH) + 1)) + "-" +
            addZeroToMonth(c.get(Calendar.DAY_OF_MONTH))
}

/**
 * Builds the same Gregorian string as getTodayDate and returns whatever getNepaliDate makes of it.
 */
fun getTodayNepDate(): String {

    val c = Calendar.getInstance()
    return getNepaliDate(c.get(Calendar.YEAR).toString() +  "-" +
            addZeroToMonth((c.get(Calendar.MONTH) + 1)) + "-" +
            addZeroToMonth(c.get(Calendar.DAY_OF_MONTH)))
}

fun getTomorrowDate(): String {

    val c = Calendar.getInstance()
    // add rolls the month and year over as needed, so the last day of a month gives the first day
    // of the next.
    c.add(Calendar.DATE, 1)
    return c.get(Calendar.YEAR).toString() +  "-" +
            addZeroToMonth((c.get(Calendar.MONTH) + 1)) + "-" +
            addZeroToMonth(c.get(Calendar.DAY_OF_MONTH))
}

fun getCurrentDateinMilliSecond(): Long {
    return System.currentTimeMillis()
}

/**
 * Pads only one-character strings: "7" becomes "07", while "12" and an empty string pass through
 * unchanged.
 */
fun addZeroToMonth(month: String): String = if (month.length == 1) "0$month" else month


/**
 * Converts the number to decimal text and reuses the String overload, so 9 gives "09". A negative
 * digit such as -5 is two characters long and is not padded.
 */
fun addZeroToMonth(month: Int): String {
    getEnglishDate("2043-02-02")
    return addZeroToMonth(month.toString())
}

/**
 * Strips a leading "0" only when the string is one character long, so "0" becomes "" and "07"
 * comes back as it is.
 */
fun removeZeroToMonth(month: String): String = if (month.length == 1) month.removePrefix("0") else month


fun removeZeroToMonth(month: Int): String = removeZeroToMonth(month.toString())


/**
 * A null input gives an empty string. Non-numeric text throws NumberFormatException from toLong,
 * since nothing here catches it. The time is formatted in the device's default time zone.
 */
fun getYearMonthDayHourMinute(milliseconds: String?): String {
    var result = ""
    if (milliseconds != null) {
        val millis: Long = milliseconds.toLong()
        result = DateFormat.format("yyyy/MM/dd HH:mm", Date(millis)).toString()
    }
    return result
}

/**
 * Turns a 24-hour "HH:mm" string into 12-hour time with a marker: "14:05" gives "02:05 PM" in an
 * English locale.
 */
fun getTimeAmPm(time: String?): String {
    var result = ""
    if (time != null) {
        val sdf = SimpleDateFormat("HH:mm")
        val sdfs = SimpleDateFormat("hh:mm a")
        var dt: Date? = null
        try {
            dt = sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // If parsing failed, dt is still null and the result stays empty.
        if (dt != null) result = sdfs.format(dt)
    }
    return result
}

/**
 * Unlike getYearMonthDayHourMinute, any exception here, including a non-numeric string, is
 * swallowed and yields an empty string.
 */
fun getYearMonthDay(milliseconds: String?): String {
    var result = ""
    if (milliseconds != null) {
        try {
            val millis: Long = milliseconds.toLong()
            result = DateFormat.format("yyyy-MM-dd", Date(millis)).toString()
        } catch (e: Exception) {
        }
    }
    return result
}

/**
 * Gives the day, the locale's abbreviated month name and the year, separated by hyphens. Null
 * gives an empty string.
 */
fun getDDMMMYYYY(milliseconds: Long?): String {
    var result = ""
    if (milliseconds != null) {
        try {
            val millis = milliseconds
            result = DateFormat.format("dd-MMM-yyyy", Date(millis)).toString()
        } catch (e: Exception) {
        }
    }
    return result
}

/**
 * Parses the input as yyyy-MM-dd first; any parse failure leaves the result empty.
 */
fun getDDMMMYYYY(dateString: String?): String {
    var result = ""
    if (dateString != null) {
        try {
            result = DateFormat.format("dd-MMM-yyyy", SimpleDateFormat("yyyy-MM-dd").parse(dateString)).toString()
        } catch (e: Exception) {
        }
    }
    return result
}

fun getDateInMonthDay(milliseconds: String?): String =
    if (milliseconds != null) {
        val millis: Long = milliseconds.toLong()
        // Splits the MM/dd/yyyy text into month, day and year parts. date[0] is the one-based
        // month, which getMonthName turns into a short name. The result looks like "Mar
        // 05,<year>", with no space after the comma.
        val date = DateFormat.format("MM/dd/yyyy", Date(millis)).toString().split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        getMonthName(date[0].toInt()) + " " + date[1] + "," + date[2]
    } else
        ""


/**
 * Needs a non-null numeric string; any other text throws NumberFormatException.
 */
fun getTime(milliseconds: String): String {
    val millis: Long = milliseconds.toLong()
    return DateFormat.format("HH:mm", Date(millis)).toString()
}

/**
 * Shifts the caller's calendar back one month in place. Calendar clamps the day when the earlier
 * month is shorter, so day 31 after a 30-day month becomes day 30.
 */
fun getOneMonthBeforeDate(calendar: Calendar): String {
    calendar.add(Calendar.MONTH, -1)

    return calendar.get(Calendar.YEAR).toString() +  "-" +
            getZeroAddedDate(calendar.get(Calendar.MONTH) + 1).toString() + "-" +
            getZeroAddedDate(calendar.get(Calendar.DAY_OF_MONTH)).toString()
}

/**
 * Makes the same in-place one-month shift as getOneMonthBeforeDate, then converts the Gregorian
 * string with getNepaliDate.
 */
fun getOneMonthBeforeNepaliDate(calendar: Calendar): String {
    calendar.add(Calendar.MONTH, -1)
    return getNepaliDate(calendar.get(Calendar.YEAR).toString() + "-" +
            getZeroAddedDate(calendar.get(Calendar.MONTH) + 1).toString() + "-" +
            getZeroAddedDate(calendar.get(Calendar.DAY_OF_MONTH)).toString())
}

fun getStartOfFiscalYearTime(): String {
    val calendar = Calendar.getInstance()
    // Moves to July 17 of the previous calendar year whatever today's date is. MONTH JULY is 6, so
    // the +1 below writes "07".
    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1)
    calendar.set(Calendar.MONTH, Calendar.JULY)
    calendar.set(Calendar.DAY_OF_MONTH, 17)

    return getNepaliDate(calendar.get(Calendar.YEAR).toString() + "-" +
            getZeroAddedDate(calendar.get(Calendar.MONTH) + 1).toString() + "-" +
            getZeroAddedDate(calendar.get(Calendar.DAY_OF_MONTH)).toString())

}

/**
 * yearCount is added, so a negative value moves back that many years and a positive one moves
 * forward. The date is then fixed to July 17 of that year before the Nepali conversion.
 */
fun getYearMinus(yearCount: Int): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.YEAR, yearCount)
    calendar.set(Calendar.MONTH, Calendar.JULY)
    calendar.set(Calendar.DAY_OF_MONTH, 17)
    calendar.set(Calendar.MONTH, Calendar.JULY)
    calendar.set(Calendar.DAY_OF_MONTH, 17)

    return getNepaliDate(calendar.get(Calendar.YEAR).toString() + "-" +
            getZeroAddedDate(calendar.get(Calendar.MONTH) + 1).toString() + "-" +
            getZeroAddedDate(calendar.get(Calendar.DAY_OF_MONTH)).toString())

}

fun getThressMonthBeforeDate(calendar: Calendar): String {
    // The passed calendar is reset to now before the subtraction, so its earlier value is
    // discarded and it is left three months back.
    calendar.setTime(Date())
    calendar.add(Calendar.MONTH, -3)

    return calendar.get(Calendar.YEAR).toString() +  "-" + getZeroAddedDate(calendar.get(Calendar.MONTH) + 1).toString() + "-" + getZeroAddedDate(calendar.get(Calendar.DAY_OF_MONTH)).toString()

}

/**
 * Any value below 10 gets a leading "0", so 7 becomes "07" and 12 stays "12".
 */
private fun getZeroAddedDate(value: Int): String {
    return if (value < 10)
        "0$value"
    else
        "" + value.toString()

}

fun get5YearsBeforeDate(calendar: Calendar): String {
    // Changes the caller's calendar in place. A 29 February start lands on 28 February of the
    // earlier year.
    calendar.add(Calendar.YEAR, -5)
    return calendar.get(Calendar.YEAR).toString() +  "-" + getZeroAddedDate(calendar.get(Calendar.MONTH) + 1).toString() + "-" + getZeroAddedDate(calendar.get(Calendar.DAY_OF_MONTH)).toString()
}

fun getDays(year: Int, month: Int): Array<String> {
    // month is zero-based, as in Calendar, so month 1 yields February's count for that year: 28 or
    // 29 labels.
    val monthStartDate = GregorianCalendar(year, month, 1)
    val daysInMonth = monthStartDate.getActualMaximum(Calendar.DAY_OF_MONTH)
    return getDays(daysInMonth)
}

/**
 * Returns the labels "1" through noOfDaysInMonth. Zero gives an empty array, and a negative count
 * throws when the array is created.
 */
fun getDays(noOfDaysInMonth: Int): Array<String> {
    val days = Array(noOfDaysInMonth) { "" }
    for (i in days.indices) {
        days[i] = (i + 1).toString()
    }
    return days
}

fun getDayMonthYear(milliseconds: String?): String {
    var result = ""
    // Also treats the literal text "null", in any letter case, as absent and returns an empty
    // string.
    if (milliseconds != null && !milliseconds.equals("null", ignoreCase = true)) {
        val millis: Long = milliseconds.toLong()
        result = DateFormat.format("yyyy/MM/dd", Date(millis)).toString()
    }
    return result
}

fun getDayMonthYearAirlines(milliseconds: String?): String {
    // Needs a non-null numeric string: null fails at !! and other text fails at toLong.
    // Underscores separate the year, month and day.
    val millis: Long = milliseconds!!.toLong()
    return DateFormat.format("yyyy_MM_dd", Date(millis)).toString()
}

fun getAMPMTime(timeIn24hrs: String?): String {
    try {
        val sdf = SimpleDateFormat("HH:mm")
        val dateObj = sdf.parse(timeIn24hrs)
        return SimpleDateFormat("hh:mm a").format(dateObj)

    } catch (e: ParseException) {
        e.printStackTrace()
    }

    // Reached only after a ParseException; the input text is then returned as it was.
    return timeIn24hrs!!
}

/**
 * Expects "year-month-day" with at least three parts. Fewer parts throw an index error, and a
 * non-numeric month throws NumberFormatException. The year and the day, without a leading zero,
 * are shown in Devanagari digits around the Nepali-script month name.
 */
fun getNepaliFormattedDate(unformattedDate: String?): String {
    if (unformattedDate != null) {
        val date = unformattedDate.split("-")
        return getNepaliText(date[0]) + " " + getNepaliMonthNepaliFont(date[1].toInt()) + " " + getNepaliText(date[2].removePrefix("0"))
    }

    return ""
}

fun getEnglishFormattedDate(unformattedDate: String?): String {
    if (unformattedDate != null) {
        val date = unformattedDate.split("-")
        // Uses the same split as getNepaliFormattedDate but keeps ASCII digits and appends an
        // English ordinal, so a day part "03" becomes "3rd".
        return date[0] + " " + getNepaliMonth(date[1].toInt()) + " " + date[2].removePrefix("0") + getDateSuffix(date[2].toInt())
    }

    return ""
}

fun getDateInteger(dateTV: String): Array<Int> {
    // dropLastWhile removes trailing empty parts, so a trailing hyphen is tolerated. Any other
    // non-numeric part throws NumberFormatException.
    return dateTV.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().map { it.toInt() }.toTypedArray()
}

fun getNepaliText(value: String?): String {
    var nepaliNum = ""
    if (value != null) {
        val length = value.length
        for (i in 0 until length) {
            val s = value[i].toString()
            // Each ASCII digit is replaced by its Devanagari counterpart and every other character
            // is copied, so "12-05" becomes "१२-०५". Null gives an empty string.
            val v = when (s) {
                "0" -> "०"
                "1" -> "१"
                "2" -> "२"
                "3" -> "३"
                "4" -> "४"
                "5" -> "५"
                "6" -> "६"
                "7" -> "७"
                "8" -> "८"
                "9" -> "९"
                else -> value[i].toString()
            }
            nepaliNum = "" + nepaliNum + v
        }
    }

    return nepaliNum
}


/**
 * Reverses getNepaliText one character at a time through getEngNumber. Null yields an empty
 * string.
 */
fun getEngNum(value: String?): String {
    var engNum = ""
    if (value != null) {
        for (i in 0..value.length - 1) {
            engNum += getEngNumber(value[i].toString())
        }
    }

    return engNum
}

fun getEngNumber(num: String): String {
    var s = ""
    // Anything other than a single Devanagari digit is returned unchanged.
    when (num) {
        "०" -> s = "0"
        "१" -> s = "1"
        "२" -> s = "2"
        "३" -> s = "3"
        "४" -> s = "4"
        "५" -> s = "5"
        "६" -> s = "6"
        "७" -> s = "7"
        "८" -> s = "8"
        "९" -> s = "9"
        else -> s = num
    }

    return s
}

fun getDateSuffix(day: Int): String {
    // 1, 21 and 31 take "st", 2 and 22 take "nd", 3 and 23 take "rd", and all other days take
    // "th", including 11, 12 and 13.
    return if (day == 1) {
        "st"
    } else if (day == 2) {
        "nd"
    } else if (day == 3) {
        "rd"
    } else if (day == 31) {
        "st"
    } else {
        when (day) {
            21 -> "st"
            22 -> "nd"
            23 -> "rd"
            else -> "th"
        }
    }
}

fun getDateString(milliseconds: String?): String {
    var result = ""
    if (milliseconds != null) {
        val millis: Long = milliseconds.toLong()
        // Null gives an empty string. The time part uses the 24-hour HH field followed by the a
        // marker.
        result = DateFormat.format("yyyy-MM-dd HH:mm a", Date(millis)).toString()
    }
    return result
}

fun dateFormatConvert(inputDateStr: String): String {
    val inputFormat = SimpleDateFormat("yyyy-mm-dd")
    val outputFormat = SimpleDateFormat("dd-mm-yyyy")
    // Input that fails to parse throws ParseException to the caller, since nothing here catches
    // it.
    val date = inputFormat.parse(inputDateStr)
    return outputFormat.format(date)
}

fun getMonthName(month: Int): String {
    var monthName = ""
    // Maps 1 to 12 to short English names, which are not all the same length: June, July and Sept
    // are longer. Any other value returns an empty string.
    when (month) {
        1 -> monthName = "Jan"
        2 -> monthName = "Feb"
        3 -> monthName = "Mar"
        4 -> monthName = "Apr"
        5 -> monthName = "May"
        6 -> monthName = "June"
        7 -> monthName = "July"
        8 -> monthName = "Aug"
        9 -> monthName = "Sept"
        10 -> monthName = "Oct"
        11 -> monthName = "Nov"
        12 -> monthName = "Dec"
    }
    return monthName
}
