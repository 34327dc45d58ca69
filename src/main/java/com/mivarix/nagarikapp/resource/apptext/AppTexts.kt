/*
 * Top-level string keys and values shared across the app, plus one helper that turns a CIT type
 * code into display text. Code that stores a value and code that reads it must use the same
 * constant, or the same literal, for the strings to match. Some distinct names hold equal values,
 * so they are interchangeable wherever only the string is compared. Most entries are const
 * compile-time strings.
 */
package com.mivarix.nagarikapp.resource.apptext

import androidx.appcompat.app.AppCompatActivity
import com.mivarix.nagarikapp.R

const val COMPLAIN = "complain"
const val COMPLAIN_FORM = "complain_form"
const val DOB_AD = "dob_ad"
const val DOB_BS = "dob_bs"
const val FULL_NAME_ENG = "full_name"
const val FULL_NAME_NEP = "full_namenp"
const val HOUSE_DETAIL = "house_detail"
const val HOUSE_FLOOR_DETAIL = "housefloor_detail"
const val LAND_DETAIL = "land_detail"
const val RELATIVE_DETAIL = "relative_detail"
const val CITIZEN_BASIC_DETAIL = "citizen_basic_detail"
const val IDENTITY_DETAIL = "identityDetail"
const val CONTRIBUTER_TYPE = "contirbuter_type"
const val CONTRIBUTER_TYPE_DISPLAY = "contirbuter_type_display"
const val CONFORMATION_TEXT_IN_REGISTRATION = "confirmation_text_in_registration"
const val REDIRECT_URL = "REDIRECT_URL"
const val FINGER_PRINT = "fingerprint"
const val VOTER_ID = "VOTER_ID"

const val CITIZENSHIP = "CITIZENSHIP"
const val CITIZENSHIP_NUMBER = "citizenship_number"
const val ISSUED_DATE_BS = "issued_date_bs"
const val OFFICE = "office"

const val PAN = "PAN"
const val PAN_NUMBER = "pan_number"

const val PASSPORT = "PASSPORT"

const val MOBILE_NUMBER = "mobile_number"

const val STHANIYA_NIKAYA = "STHANIYA_NIKAYA"
/**
 * Holds the same string as STHANIYA_NIKAYA, so any map, bundle or preference keyed by both sees a
 * single entry.
 */
const val STHANIYA_NIKAYA_TAX_PAYER_ID = "STHANIYA_NIKAYA"
const val TAX_PAYER_ID = "taxpayerId"

const val USER_IMAGE = "userImage"
const val CIT = "CIT"
const val CIT_NUMBER = "cit_number"
const val PF = "PF"
const val PF_NUMBER = "pf_number"

const val GUNASO = "GUNASO"
const val LOK_SEWA = "LOK_SEWA"
const val NEB_PLUS_TWO = "NEB_PLUS_TWO"
const val SLC = "SLC"
const val SSF = "SSF"
const val HSEB_RESULT_TYPE = "hseb_result_type"
const val HSEB_RESULT_TYPE_GRADE = "GRADE"
const val HSEB_REGISTRATION_NUMBER = "hsed_registration_number"
const val SLC_REGISTRATION_NUMBER = "slc_registration_number"


const val ALL_USER = "all_user"



/**
 * Matches value case-sensitively: "CIVIL" yields a literal Nepali string, "ABAKASH" is read from
 * R.string.abakash through the activity's resources, and any other input, including "civil",
 * yields an empty string.
 */
fun getNepaliTextTextCitTypes(activity: AppCompatActivity, value: String): String {
    when (value) {
        "CIVIL" -> {
            // Hard-coded rather than read from resources, so it stays the same whatever locale the
            // activity's resources use.
            return "सिभिल"
        }
        "ABAKASH" -> {
            return activity.resources.getString(R.string.abakash)
        }
        else -> {
        // An empty result, not an exception, signals an unknown code, so callers should check for
        // it.
        return ""
    }
    }
}


const val ACTIVITY_EQUIVALENT_LOG_NAME = "ACTIVITY_EQUIVALENT_LOG"


const val TOKEN = "sessionToken"
const val AUTH_TOKEN = "auth_token"
const val SESSION_COOKIE = "nagarikapp"


/**
 * Standard HTTP header names: Cookie is what a client sends, and Set-Cookie is what a server
 * returns.
 */
const val COOKIE_KEY = "Cookie"
const val SET_COOKIE_KEY = "Set-Cookie"


const val NO_INTERNET_TITLE_TEXT = "No Internet !"

const val NO_INTERNET_BODY_TEXT = "Cannot connect to Internet ! Please check your connection!"


const val JPEG_FORMAT = "jpg"
const val PDF_FORMAT = "pdf"
const val INTENT_QUERY_HINT = "queryHint"
const val INTENT_QUERY_REQUEST_CODE = 19
const val FCM_BODY = "body"
const val FCM_TITLE = "title"
const val FCM_IMAGE = "image"

const val TOOLBAR_TITLE_TEXT = "toolbar_title_text"
const val FOR_ENABLING_FP = "enable"
const val FOR_DISABLING_FP = "disable"


const val SET_PIN = "setPIN"
const val CHANGE_PIN = "changePIN"
const val REMOVE_PINCODE = "removePinCode"

const val IF_FIRST_TIME_FCM_GET = "isFcmIdRefreshed"


// Supporting both nepali and english
const val LANGUAGE_CODE_NEPALI = "np"
const val LANGUAGE_CODE_ENGLISH = "en"
const val CHANGE_LANGUAGAE = "languageChange"
const val PIN_CODE = "PINCode"


const val TAB_POSITION = "tabPosition"
const val SET_TAB_TO = "setTabTo"
const val START_LOGIN_THROUGH_HOME_PAGE = "startLoginFromHomePage"
/**
 * Differs from Android's Activity.RESULT_OK, which is -1, so the two cannot be swapped when
 * comparing result codes.
 */
const val RESULT_OK = 2

const val INTENT_STRING = "intentString"

const val DO_NOT_FETCH_MY_LINKED_NIKAYA = "DO_NOT_FETCH_MY_LINKED_NIKAYAS"


//RecentSearchInForm
const val RECENTLY_SEARCHED_FORM = "recently_searched_forms"
const val FROM_DATE = "fromDate"
const val TO_DATE = "toDate"
const val FROM_WHERE = "fromWhere"
const val BANNER_IMAGES = "banners"
const val HASHING_KEY="hashing_key"
const val RECENTLY_SEARCHED_STHANIYA = "recently_searched_sthaniya"
const val RECENTLY_SEARCHED_STHANIYA_SIFARIS = "recently_searched_sthaniya_sifaris"
const val IS_CALENDAR_SET = "is_calendar_set"
const val RESULT_TYPE = "result_type"
const val COMPANY_REGISTRAR_TAG = "company_registrar"

//UserSettings
const val USER_DETAILS = "userDetails"
/**
 * Same string as FCM_TITLE, so the two keys collide if used in one bundle or map.
 */
const val TITLE="title"
const val SETTINGS = "settings"
const val IS_FIRST_TIME = "isFirstTime"
const val SUBMISSION_NUMBER = "submission_no"
const val MODEL = "android"
const val IS_VERIFIED = "is_user_verified"
const val DEVICE_UNIQUE_ID = "device_unique_id"

/**
 * Declared val rather than const, so it is not a compile-time constant and can't be used in
 * annotation arguments.
 */
val FINGER_PRINT_ACCESS_DIALOG="dialog"

const val ADVERTISEMENT="advertisement"

const val FINGERPRINT_PREF_LOGIN="prefLogin"

const val FINGERPRINT_PREF_PAYMENT="prefPayment"
