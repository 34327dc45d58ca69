/*
 * Checks that getEnglishDate and getNepaliDate turn each listed Nepali date into its English date
 * and back again.
 */
package com.mivarix.nagarikapp.nepalidatepicker

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NepaliDateTest {
    @Test
    fun nepaliDatesConvertToEnglishAndBackAcrossMonthAndYearEnds() {
        val pairs = listOf(
            "2080-01-01" to "2023-04-14",
            "2080-12-30" to "2024-04-12",
            "2081-01-01" to "2024-04-13",
            "2081-01-31" to "2024-05-13",
            "2081-02-01" to "2024-05-14",
            "2000-01-01" to "1943-04-14"
        )
        // Each pair is checked both ways; 2080-12-30 and 2081-01-01 must land on the consecutive
        // days 2024-04-12 and 2024-04-13.
        for ((nepali, english) in pairs) {
            assertEquals(english, getEnglishDate(nepali))
            assertEquals(nepali, getNepaliDate(english))
        }
    }
}
