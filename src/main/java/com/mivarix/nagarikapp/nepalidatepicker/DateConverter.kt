/*
 * Converts between Gregorian dates and Bikram Sambat dates by counting whole days from one fixed
 * reference day. Both directions use the same per-year table of month lengths.
 * getNepaliDate(CustomDate) turns an English date into a day count and then takes off whole Nepali
 * years and months. getEnglishDate(String) adds up the years and months before a Nepali date and
 * moves that many days forward from the reference. All Calendar work happens at midnight UTC, so
 * two dates always differ by an exact multiple of DAY_MILLIS, and the string and extension forms
 * only split "yyyy-MM-dd" text into numbers for these two paths.
 */
package com.mivarix.nagarikapp.nepalidatepicker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * An English (Gregorian) date given to the converter; month is 1-based (January = 1).
 */
class CustomDate(val year: Int, val month: Int, val day: Int)

/**
 * The table has one row for each year from 1970 through 2090, 121 rows in all; a year outside this
 * range indexes off the table and the array lookup throws ArrayIndexOutOfBoundsException.
 */
internal const val FIRST_NEPALI_YEAR = 1970
/**
 * Last row of the table; the picker dialog uses it as its default highest selectable year.
 */
internal const val LAST_NEPALI_YEAR = 2090

/**
 * Days in each Bikram Sambat month, Baisakh to Chaitra, one row a year from FIRST_NEPALI_YEAR.
 */
private val nepaliMonthDays = arrayOf(
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1970
    intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 1971
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1972
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 1973
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1974
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1975
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1976
    intArrayOf(30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31), // 1977
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1978
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1979
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1980
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 1981
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1982
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1983
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1984
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 1985
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1986
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1987
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1988
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 1989
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1990
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1991
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 1992
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 1993
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1994
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 1995
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 1996
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1997
    intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 1998
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1999
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2000
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2001
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2002
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2003
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2004
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2005
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2006
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2007
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31), // 2008
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2009
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2010
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2011
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2012
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2013
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2014
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2015
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2016
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2017
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2018
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2019
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2020
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2021
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2022
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2023
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2024
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2025
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2026
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2027
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2028
    intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 2029
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2030
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2031
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2032
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2033
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2034
    intArrayOf(30, 32, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31), // 2035
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2036
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2037
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2038
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2039
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2040
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2041
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2042
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2043
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2044
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2045
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2046
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2047
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2048
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2049
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2050
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2051
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2052
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2053
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2054
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2055
    intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 2056
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2057
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2058
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2059
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2060
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2061
    intArrayOf(30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31), // 2062
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2063
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2064
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2065
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31), // 2066
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2067
    intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2068
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2069
    intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2070
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2071
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2072
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2073
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2074
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2075
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2076
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2077
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2078
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2079
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2080
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2081
    intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30), // 2082
    intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30), // 2083
    intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30), // 2084
    intArrayOf(31, 32, 31, 32, 30, 31, 30, 30, 29, 30, 30, 30), // 2085
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2086
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30), // 2087
    intArrayOf(30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30), // 2088
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2089
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30)  // 2090
)

/**
 * Indexed by month - 1, in the same order as the columns of nepaliMonthDays.
 */
private val nepaliMonths = arrayOf("Baisakh", "Jestha", "Ashar", "Shrawan", "Bhadra", "Ashwin",
    "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra")

/**
 * Devanagari spellings of the same twelve months, in the same order and indexed the same way as
 * nepaliMonths.
 */
private val nepaliMonthsNepaliFont = arrayOf("बैशाख", "जेठ", "असार", "साउन", "भदौ", "असोज",
    "कार्तिक", "मंसिर", "पुष", "माघ", "फागुन", "चैत")

/**
 * The L suffix makes this a Long, so day counts multiplied by it below cannot overflow Int; about
 * 25 days of milliseconds already exceed Int.MAX_VALUE.
 */
private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

/**
 * Builds midnight UTC on the given date. clear() drops the current time of day that the
 * constructor fills in, and UTC has no daylight-saving shifts, so two results are always a whole
 * number of days apart. The 1-based month argument is shifted to Calendar's 0-based months.
 */
private fun englishCalendar(year: Int, month: Int, day: Int): Calendar {
    val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
    calendar.clear()
    calendar.set(year, month - 1, day)
    return calendar
}

// 1 Baisakh 1970 BS, the first day of the table, is 13 April 1913 AD.
private val referenceEnglishDate = englishCalendar(1913, 4, 13)

/**
 * Month is 1-based and the row is year - FIRST_NEPALI_YEAR; for example (2000, 1) reads row 30,
 * column 0, which holds 30.
 */
internal fun getDaysInNepaliMonth(year: Int, month: Int): Int = nepaliMonthDays[year - FIRST_NEPALI_YEAR][month - 1]

/**
 * Removes whole year totals while the count still covers a full year, then whole months; the
 * leftover is a 0-based day, so one is added. Worked example: 14 May 1913 is 31 days after the
 * reference. 1970 has 365 days, so the year stays 1970. Baisakh has 31 days, so 31 - 31 = 0 and
 * the month becomes 2, giving 1970-2-1. A date before the reference leaves a negative count,
 * neither loop runs, and the day comes out zero or less.
 */
fun getNepaliDate(englishDate: CustomDate): Model {
    val calendar = englishCalendar(englishDate.year, englishDate.month, englishDate.day)
    // The division is exact because both instants are UTC midnights, and the table spans only
    // about 44,000 days, well inside Int.
    var days = ((calendar.timeInMillis - referenceEnglishDate.timeInMillis) / DAY_MILLIS).toInt()
    var year = FIRST_NEPALI_YEAR
    var month = 1
    while (days >= nepaliMonthDays[year - FIRST_NEPALI_YEAR].sum()) {
        days -= nepaliMonthDays[year - FIRST_NEPALI_YEAR].sum()
        year++
    }
    while (days >= getDaysInNepaliMonth(year, month)) {
        days -= getDaysInNepaliMonth(year, month)
        month++
    }
    // The fourth value is Calendar.DAY_OF_WEEK of the English date, 1 for Sunday through 7 for
    // Saturday; the month passed here is 1-based.
    return Model(year, month, days + 1, calendar.get(Calendar.DAY_OF_WEEK))
}

/**
 * English "yyyy-MM-dd" to Nepali "yyyy-MM-dd".
 */
fun getNepaliDate(englishDate: String): String {
    // A part that is not an integer throws NumberFormatException, and fewer than three parts throw
    // IndexOutOfBoundsException.
    val date = englishDate.split("-").map { it.toInt() }
    return getNepaliDate(CustomDate(date[0], date[1], date[2])).toString()
}

/**
 * The JVM name has to differ, because this extension and the top-level function would both compile
 * to a static getNepaliDate(String) in the same file class and clash. The one-argument call inside
 * resolves to the top-level function, not back to this extension.
 */
@JvmName("getNepaliDateOf")
fun String.getNepaliDate(): String = getNepaliDate(this)

/**
 * Nepali "yyyy-MM-dd" to English "yyyy-MM-dd". Formatted here rather than through Model or
 * addZeroToMonth, since addZeroToMonth calls this function.
 */
fun getEnglishDate(nepaliDate: String): String {
    // Adds day - 1, the lengths of all whole years from 1970 up to the year before, and all whole
    // months before the given month. Worked example: "1970-02-01" gives 0 + 0 + 31 (Baisakh 1970)
    // = 31 days, which formats as "1913-05-14", the reverse of the getNepaliDate example.
    val date = nepaliDate.split("-").map { it.toInt() }
    var days = date[2] - 1
    for (year in FIRST_NEPALI_YEAR until date[0]) {
        days += nepaliMonthDays[year - FIRST_NEPALI_YEAR].sum()
    }
    for (month in 1 until date[1]) {
        days += getDaysInNepaliMonth(date[0], month)
    }
    // Locale.US keeps the digits ASCII. The reference's UTC zone makes a UTC midnight print as its
    // own day; without it, a default zone west of UTC would print the previous day.
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    format.timeZone = referenceEnglishDate.timeZone
    // days is an Int and DAY_MILLIS is a Long, so the product is a Long; DateFormat.format accepts
    // that Number as epoch milliseconds.
    return format.format(referenceEnglishDate.timeInMillis + days * DAY_MILLIS)
}

/**
 * Renamed on the JVM for the same signature clash as getNepaliDateOf.
 */
@JvmName("getEnglishDateOf")
fun String.getEnglishDate(): String = getEnglishDate(this)

/**
 * Month is 1-based (Baisakh = 1).
 */
fun getNepaliMonth(month: Int): String = nepaliMonths[month - 1]

/**
 * Uses the same 1-based index as getNepaliMonth; 0 or anything above 12 throws
 * ArrayIndexOutOfBoundsException.
 */
fun getNepaliMonthNepaliFont(month: Int): String = nepaliMonthsNepaliFont[month - 1]
