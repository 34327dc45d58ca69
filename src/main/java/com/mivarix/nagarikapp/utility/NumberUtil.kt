/*
 * Rounds and formats numbers to one or two decimals.
 */
package com.mivarix.nagarikapp.utility

fun getTwoDecimalDouble(number: Double): Double {
    // Scales, rounds half up and scales back: 1.256 gives 125.6, then 126, then 1.26.
    return (Math.round(number * 100).toDouble()) / 100.0
}

fun getTwoDecimalDouble(number: String): Double {
    // Non-numeric text throws NumberFormatException.
    return (Math.round(number.toDouble() * 100).toDouble()) / 100.0
}

fun parseToDouble(number: String): Double {
    return getTwoDecimalDouble(number)
}

fun parseToInteger(number: String): Int {
    return number.toInt()
}

fun formateNumberUptoTwoDecimals(number: Float): String {
    // Formats with the default locale, so the decimal separator may be a comma.
    return String.format("%.02f", number)
}

fun formateNumberUptoOneDecimals(number: Float): String {
    return String.format("%.01f", number)
}

fun formateNumberUptoTwoDecimals(number: Double): String {
    return String.format("%.02f", number)
}
