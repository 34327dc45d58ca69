/*
 * String constants naming form field types, plus stringFieldTypes, an array grouping ten of them.
 * Some constants share a value: TEXT_AREA and STHANYA_TYPE_TEXTAREA are both "textarea".
 */
package com.mivarix.nagarikapp.utility

val TEXT_FIELD = "text"
val TEXT_AREA = "textarea"
val NUMBER = "number"
val PHONE_NUMBER = "phone"
val EMAIL = "email"
val FULL_ADDRESS="full_address"
val SINGLE_FILE_UPLOAD = "upload_complain"
val DATE = "date"
val URL_LINK = "url"
val GENDER = "gender"
val MULTI_SELECT = "multi_select"
val SELECT_FROM_ARRAY = "select2_from_array"
val DATE_PICKER_NEPALI = "date_picker_np"
val BLOOD_GROUP = "blood_group"
val COUNTRY = "country"

val STHANYA_TYPE_SELECT2 = "select2"
/**
 * Declared var, unlike the val constants around them, so these values can be reassigned at
 * runtime.
 */
var STHANYA_TYPE_TEXTAREA = "textarea"
var STHANIYA_FULL_ADDRESS_OLD = "old_address"
var STHANIYA_FULL_ADDRESS_NEW = "new_address"

val STHANIYA_TYPE_BOOLEAN = "boolean"

/**
 * The array copies the constant values when it is initialised. Being a var, both the array
 * reference and its elements can be replaced.
 */
var stringFieldTypes = arrayOf(TEXT_FIELD, TEXT_AREA, NUMBER, DATE, BLOOD_GROUP, DATE_PICKER_NEPALI, GENDER, PHONE_NUMBER, EMAIL, SELECT_FROM_ARRAY)
