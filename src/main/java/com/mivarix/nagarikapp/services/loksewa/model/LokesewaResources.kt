/*
 * Groups thirteen nullable string arrays of options, each defaulting to null.
 */
package com.mivarix.nagarikapp.services.loksewa.model

/**
 * Data class equality compares these arrays by reference, so two instances holding equal contents
 * in separate arrays are not equal and hash differently.
 */
data class LokesewaResources(
    var areYouDisabledOptions: Array<String>? = null,
    var casteGroupOptions: Array<String>? = null,
    var casteOptions: Array<String>? = null,
    var citizenshipIssueDistrictOptions: Array<String>? = null,
    var employmentStatusOptions: Array<String>? = null,
    var fatherEducationLevelOptions: Array<String>? = null,
    var genderOptions: Array<String>? = null,
    var geographicalRegionOptions: Array<String>? = null,
    var maritalStatusOptions: Array<String>? = null,
    var motherEducationLevelOptions: Array<String>? = null,
    var motherTongueOptions: Array<String>? = null,
    var parentsMainOccupationOptions: Array<String>? = null,
    var religionOptions: Array<String>? = null
)
