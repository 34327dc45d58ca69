/*
 * Holds fixed lookup tables between district codes and gender labels used by different systems,
 * plus linear-scan helpers that translate a code in either direction. Each table function builds a
 * new LinkedHashMap on every call, and each helper calls its table again. A lookup therefore walks
 * at most 77 entries in insertion order and returns on the first match. Both district tables use
 * the keys "1" to "77", but their values differ. Every helper returns null when nothing matches,
 * so callers must handle a missing code.
 */
package com.mivarix.nagarikapp.utility

// District id -> CIMS district code
fun setPANDistrictsMapwithCIMS(): Map<String, String> {
    // LinkedHashMap keeps entries in the order they are written here, which is the order the
    // helpers scan them. The map is rebuilt on every call, so nothing is cached between lookups.
    val districts: MutableMap<String, String> = LinkedHashMap()
    districts["1"] = "101"
    districts["2"] = "109"
    districts["3"] = "110"
    districts["4"] = "111"
    districts["5"] = "112"
    districts["6"] = "113"
    districts["7"] = "107"
    districts["8"] = "108"
    districts["9"] = "106"
    districts["10"] = "102"
    districts["11"] = "103"
    districts["12"] = "105"
    districts["13"] = "104"
    districts["14"] = "114"
    districts["15"] = "202"
    districts["16"] = "201"
    districts["17"] = "203"
    districts["18"] = "204"
    districts["19"] = "205"
    districts["20"] = "311"
    districts["21"] = "310"
    districts["22"] = "301"
    districts["23"] = "303"
    districts["24"] = "302"
    districts["25"] = "305"
    districts["26"] = "304"
    districts["27"] = "306"
    districts["28"] = "308"
    districts["29"] = "307"
    districts["30"] = "309"
    districts["31"] = "312"
    districts["32"] = "206"
    districts["33"] = "207"
    districts["34"] = "208"
    districts["35"] = "313"
    districts["36"] = "507"
    districts["37"] = "508"
    districts["38"] = "509"
    districts["39"] = "506"
    districts["40"] = "505"
    districts["41"] = "504"
    districts["42"] = "409"
    districts["43"] = "407"
    districts["44"] = "401"
    districts["45"] = "406"
    districts["46"] = "405"
    districts["47"] = "402"
    districts["48"] = "403"
    districts["49"] = "404"
    districts["50"] = "411"
    districts["51"] = "410"
    districts["52"] = "510"
    districts["53"] = "503"
    districts["54"] = "502"
    districts["55"] = "609"
    districts["56"] = "608"
    districts["57"] = "601"
    districts["58"] = "602"
    districts["59"] = "603"
    districts["60"] = "604"
    districts["61"] = "605"
    districts["62"] = "607"
    districts["63"] = "606"
    districts["64"] = "610"
    districts["65"] = "512"
    districts["66"] = "511"
    districts["67"] = "708"
    districts["68"] = "706"
    districts["69"] = "707"
    districts["70"] = "710"
    districts["71"] = "702"
    districts["72"] = "703"
    districts["73"] = "704"
    districts["74"] = "705"
    districts["75"] = "709"
    districts["76"] = "501"
    districts["77"] = "408"
    return districts
}

// CIMS district id -> Sthaniya district id
fun setSthaniyaDistrictsMapwithCIMS(): Map<String, String> {
    val districts: MutableMap<String, String> = LinkedHashMap()
    districts["1"] = "2008"
    districts["2"] = "2009"
    districts["3"] = "2010"
    districts["4"] = "2019"
    districts["5"] = "2020"
    districts["6"] = "2021"
    districts["7"] = "2013"
    districts["8"] = "2012"
    districts["9"] = "2014"
    districts["10"] = "2011"
    districts["11"] = "2016"
    districts["12"] = "2015"
    districts["13"] = "2017"
    districts["14"] = "2018"
    districts["15"] = "2023"
    districts["16"] = "2022"
    districts["17"] = "2024"
    districts["18"] = "2025"
    districts["19"] = "2026"
    districts["20"] = "2032"
    districts["21"] = "2031"
    districts["22"] = "2030"
    districts["23"] = "2035"
    districts["24"] = "2034"
    districts["25"] = "2036"
    districts["26"] = "2037"
    districts["27"] = "2042"
    districts["28"] = "2041"
    districts["29"] = "2040"
    districts["30"] = "2033"
    districts["31"] = "2039"
    districts["32"] = "2027"
    districts["33"] = "2028"
    districts["34"] = "2029"
    districts["35"] = "2038"
    districts["36"] = "2054"
    districts["37"] = "2055"
    districts["38"] = "2056"
    districts["39"] = "2057"
    districts["40"] = "2058"
    districts["41"] = "2059"
    districts["42"] = "2050"
    districts["43"] = "2045"
    districts["44"] = "2043"
    districts["45"] = "2044"
    districts["46"] = "2046"
    districts["47"] = "2047"
    districts["48"] = "2048"
    districts["49"] = "2051"
    districts["50"] = "2052"
    districts["51"] = "2049"
    districts["52"] = "2063"
    districts["53"] = "2062"
    districts["54"] = "2061"
    districts["55"] = "2067"
    districts["56"] = "2066"
    districts["57"] = "2068"
    districts["58"] = "2070"
    districts["59"] = "2071"
    districts["60"] = "2069"
    districts["61"] = "2072"
    districts["62"] = "2073"
    districts["63"] = "2074"
    districts["64"] = "2075"
    districts["65"] = "2065"
    districts["66"] = "2064"
    districts["67"] = "2084"
    districts["68"] = "2078"
    districts["69"] = "2079"
    districts["70"] = "2076"
    districts["71"] = "2077"
    districts["72"] = "2080"
    districts["73"] = "2081"
    districts["74"] = "2082"
    districts["75"] = "2083"
    districts["76"] = "2060"
    districts["77"] = "2053"
    return districts
}

/**
 * Only these three exact spellings exist as keys, each mapped to a one-digit string.
 */
fun sthaniyaGenderMapwithCIMS(): Map<String, String> {
    val gender: MutableMap<String, String> = LinkedHashMap()
    gender["Male"] = "1"
    gender["Female"] = "2"
    gender["Others"] = "3"
    return gender
}

/**
 * This is a reverse lookup on the PAN table: npc is compared with each value, not each key, and
 * that entry's key is returned. So "101" gives "1" and "409" gives "42"; the comparison is exact,
 * and an unknown value returns null.
 */
fun getDistrictCodeFromNPC(npc: String): String? {
    for ((cimsDistrictID, districtID) in setPANDistrictsMapwithCIMS()) {
        if (districtID == npc) {
            return cimsDistrictID
        }
    }
    return null
}

/**
 * This is a forward lookup by key, done by scanning rather than by get: "1" gives "101" and "77"
 * gives "408". A null code equals no key, so it returns null instead of failing.
 */
fun getNPCFromDistrictCode(code: String?): String? {
    for ((cimsDistrictID, districtID) in setPANDistrictsMapwithCIMS()) {
        if (cimsDistrictID == code) {
            return districtID
        }
    }
    return null
}


//sthaniya
fun getCIMSDistrictfromSthaniyaDistrictId(npc: String?): String? {
    // This scans the Sthaniya map, so it matches "20xx" ids such as "2008"; null never matches.
    for ((cimsDistrictID, districtID) in setSthaniyaDistrictsMapwithCIMS()) {
        // Ignoring case makes no difference for these all-digit ids; a hit returns the entry's
        // key, so "2084" gives "67".
        if (districtID.equals(npc, ignoreCase = true)) {
            return cimsDistrictID
        }
    }
    return null
}

/**
 * This is a forward lookup on the Sthaniya table, so "1" gives "2008" and "76" gives "2060". A
 * null id, or any id outside "1" to "77", gives null.
 */
fun getSthaniayDistrictIdFromCIMSDistrictId(code: String?): String? {
    for ((cimsDistrictID, districtID) in setSthaniyaDistrictsMapwithCIMS()) {
        if (cimsDistrictID.equals(code, ignoreCase = true)) {
            return districtID
        }
    }
    return null
}

/**
 * Labels are matched ignoring case, so "male" or "MALE" gives "1" and "others" gives "3". Any
 * other text, including "Other" or null, gives null.
 */
fun getSthaniayGenderIdFromCIMSGender(gender: String?): String? {
    for ((cimsDistrictID, districtID) in sthaniyaGenderMapwithCIMS()) {
        if (cimsDistrictID.equals(gender, ignoreCase = true)) {
            return districtID
        }
    }
    return null
}
