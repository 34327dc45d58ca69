/*
 * Converts a positive integer to Roman numerals by repeatedly taking the largest table value not
 * above it. For 1994 this gives M, CM, XC and IV, so the result is MCMXCIV.
 */
package com.mivarix.nagarikapp.utility

import java.util.TreeMap

object RomanNumber {
    private val map = TreeMap<Int, String>();

    init {
        map[1000] = "M";
        map[900] = "CM";
        map[500] = "D";
        map[400] = "CD";
        map[100] = "C";
        map[90] = "XC";
        map[50] = "L";
        map[40] = "XL";
        map[10] = "X";
        map[9] = "IX";
        map[5] = "V";
        map[4] = "IV";
        map[1] = "I";
    }

    fun toRoman(number: Int): String? {
        val l = map.floorKey(number);
        return if (number == l) {
            map[number]
        } else map[l] + toRoman(number - l!!);
    }
}
