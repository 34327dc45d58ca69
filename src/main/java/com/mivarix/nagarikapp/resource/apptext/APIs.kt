/*
 * Holds the endpoint URL strings used by the app's network code, most of them rooted at HOST_IP
 * directly or through derived const bases such as SECONDARY_HOST_IP_AUTH and STHANIYA_URL.
 * Changing a base moves every string composed from it. Brace tokens such as {district_code} have
 * no dollar sign, so they are literal text rather than templates. Callers must replace them with
 * real values, and no string encodes anything itself. Declarations mix const val (compile-time,
 * inlined into callers), val (fixed once initialised) and var (reassignable at runtime by any
 * code).
 */
package com.mivarix.nagarikapp.resource.apptext

/**
 * Every string built from HOST_IP takes this base. It stands above its first use: the vars and
 * vals below are initialised in textual order and must not read it before its declaration.
 */
const val HOST_IP = "https://backend.nagarikapp.gov.np"

/**
 * This is a mutable top-level property, as are the other vars. Reassigning one changes only that
 * name, because each string was interpolated once at initialisation and none of them is built from
 * another var.
 */
var TOKEN_VERIFICATION_API = "$HOST_IP/api/registration/token_verification"
var RESEND_TOKEN_API = "$HOST_IP/api/registration/resend_token"
var USER_VERIFICATION_API = "$HOST_IP/api/registration/identification_verification"

/**
 * These three detail endpoints share the registration/detail/ prefix and differ only in the final
 * uppercase segment.
 */
var CIMS_USER_DETAIL_VERIFY = "$HOST_IP/api/registration/detail/CITIZENSHIP"

var CHECK_PAN = "$HOST_IP/api/auth/gprs/ird/check-pan"
var PASSPORT_USER_DETAIL_VERIFY = "$HOST_IP/api/registration/detail/PASSPORT"
var VOTER_ID_USER_DETAIL_VERIFY = "$HOST_IP/api/registration/detail/VOTER_ID"
/**
 * All three brace tokens must be replaced. Any one left in place is sent to the server as literal
 * text.
 */
var ADD_CTZNSHIP_NUMBER = "$HOST_IP/api/auth/gprs/cims/add?citizenship_no={citizenship_no}&district_code={district_code}&dob_bs={dob_bs}"
var FCM_UPDATE_API = "$HOST_IP/api/update_fcm_id"
/**
 * Because this is const, it cannot be reassigned, unlike the neighbouring vars, and its value is
 * inlined into each caller at compile time.
 */
const val LOGOUT_API = "$HOST_IP/api/v1/logout"
/**
 * The query key is contributor_type, but the token is {contributerType}. Replacement must match
 * the token's exact spelling, not the key.
 */
var GET_CIT_DETAILS = "$HOST_IP/api/auth/gprs/cit/detail?contributor_type={contributerType}"
var GET_CONTRIBUTER_TYPES = "$HOST_IP/api/auth/gprs/cit/contributor_types"
var ADD_CIT_NUMBER = "$HOST_IP/api/auth/gprs/cit/add?cit_number={citNumber}&contributor_type={contributerType}"
/**
 * Example: replacing {pan_number} with 123456789 yields
 * ".../api/auth/gprs/ird/add?pan_number=123456789".
 */
var ADD_PAN_NUMBER = "$HOST_IP/api/auth/gprs/ird/add?pan_number={pan_number}"
var ADD_PASSPORT_NUMBER = "$HOST_IP/api/auth/gprs/passport/add?passport_number={passport_number}"
var ADD_ELECTION_CARD = "$HOST_IP/api/auth/gprs/ec/add/{voter_id}"
var ADD_SSF_NUMBER = "$HOST_IP/api/auth/gprs/ssf/add?ssf_number={ssf_number}"
var ADD_MY_PF_NUMBER = "$HOST_IP/api/auth/gprs/pf/add?ucin={ucin_number}"
/**
 * {contributerType} here is a path segment, not a query value, and the date tokens follow it in
 * the query.
 */
var GET_CIT_MINI_STATEMENTS = "$HOST_IP/api/auth/gprs/cit/mini_statement/{contributerType}?from_date={fromDate}&to_date={toDate}"
var GET_CIT_FULL_STATEMENTS = "$HOST_IP/api/auth/gprs/cit/full_statement/{contributerType}?from_date={fromDate}&to_date={toDate}"
var GET_CIT_BALANCE = "$HOST_IP/api/auth/gprs/cit/customer_balance/{contributerType}"
/**
 * These two vals point at JSON files under /gprs/files rather than under /api.
 */
val BANNER_IMAGES_API = "$HOST_IP/gprs/files/banner.json"
val CITIZEN_ACTIVITY_MSG_API_API = "$HOST_IP/gprs/files/citizen-activity.json"
/**
 * This ends in a slash. REMOVE_DEVICES extends the same path with remove/{device_id}.
 */
const val MY_DEVICES = "${HOST_IP}/api/auth/gprs/device/"
const val REMOVE_DEVICES = "${HOST_IP}/api/auth/gprs/device/remove/{device_id}"
var GET_PAN_DETAILS = "$HOST_IP/api/auth/gprs/ird/detail"
var APPLY_FOR_PAN_API = "$HOST_IP/api/auth/gprs/ird/apply"
var GET_PASSPORT_DETAILS = "$HOST_IP/api/auth/gprs/passport/detail"
var GET_ELECTION_CARD_DETAILS = "$HOST_IP/api/auth/gprs/ec/detail"
var GET_SSF_DETAILS = "$HOST_IP/api/auth/gprs/ssf/detail"
var GET_PF_DETAILS = "$HOST_IP/api/auth/gprs/pf/detail"
/**
 * GET_PF_CONTRIBUTION and GET_PF_SPECIAL_LOAD send from_date/to_date keys. GET_PF_STATEMENTS sends
 * start_date/end_date keys. All three use the same {fromDate}/{toDate} tokens, so one substitution
 * fills each of them.
 */
var GET_PF_CONTRIBUTION = "$HOST_IP/api/auth/gprs/pf/regular_contribution?from_date={fromDate}&to_date={toDate}"
var GET_PF_SPECIAL_LOAD = "$HOST_IP/api/auth/gprs/pf/special_loan?from_date={fromDate}&to_date={toDate}"
var GET_PF_STATEMENTS =
    "$HOST_IP/api/auth/gprs/pf/tds?start_date={fromDate}&end_date={toDate}"
var APPLY_FOR_ADVERTISEMENT = "$HOST_IP/api/auth/gprs/loksewa/advertisements/apply"
var GET_IRD_DISTRICT = "$HOST_IP/api/auth/gprs/ird/districts"
var GET_IRD_OFFICES = "$HOST_IP/api/auth/gprs/ird/offices"
var GET_IRD_MUNICIPALITY = "$HOST_IP/api/auth/gprs/ird/municipality/{district_code}"
var GET_IRD_DOCUMENT_TYPE = "$HOST_IP/api/auth/gprs/ird/document_types"
var GET_IRD_RELATIVE_TYPE = "$HOST_IP/api/auth/gprs/ird/relative_types"
var GET_IRD_RESIDENCY_TYPE = "$HOST_IP/api/auth/gprs/ird/residency_type"
var GET_SUBMISSION_NUMBER = "$HOST_IP/api/auth/gprs/ird/submission_number"
var GET_COUNTRY = "$HOST_IP/api/auth/gprs/v1/country/{id}"
/**
 * The path nests municipalities under a district id. GET_DISTRICT below likewise nests districts
 * under a state id.
 */
var GET_MUNICIPALITY = "$HOST_IP/api/auth/gprs/mero_gunaso/districts/{district_id}/municipalities"
var GET_DISTRICT = "$HOST_IP/api/auth/gprs/mero_gunaso/states/{state_id}/districts"
var GET_SPECIFIC_DISTRICT = "$HOST_IP/api/auth/gprs/mero_gunaso/districts/{district_id}"
var GET_SPECIFIC_MUNICIPALITY = "$HOST_IP/api/auth/gprs/mero_gunaso/municipalities/{municipality_id}"
var SLC_ADD = "$HOST_IP/api/auth/gprs/slc/add"
var SLC_MARKS = "$HOST_IP/api/auth/gprs/slc/detail"
/**
 * This is the same path as GET_TDS_STATEMENTS with no date query.
 */
var GET_LAST_10_TDS_STATEMENTS = "$HOST_IP/api/auth/gprs/ird/tds"
var GET_TDS_STATEMENTS = "$HOST_IP/api/auth/gprs/ird/tds?start_date={fromDate}&end_date={toDate}"
/**
 * The tokens here are snake case, {from_date}/{to_date}. A routine that replaces {fromDate} leaves
 * this string unchanged.
 */
var GET_SSF_CONTRIBUTIONS = "$HOST_IP/api/auth/gprs/ssf/contributions?from_date={from_date}&to_date={to_date}"
var ADD_LOKSEWA_MASTER_ID = "$HOST_IP/api/auth/gprs/loksewa/add?master_id={master_id}"
var GET_MASTER_ID = "$HOST_IP/api/auth/gprs/loksewa/master_id"
var LOKESEWA_REGISTER = "$HOST_IP/api/auth/gprs/loksewa/register"
var FETCH_MY_PROFILE = "$HOST_IP/api/auth/gprs/profile"
var COMPLAIN_DOWNLOAD = "$HOST_IP/api/auth/gprs/mero_gunaso/complain/{id}/download"
var POST_MY_COMPLAIN = "$HOST_IP/api/auth/gprs/mero_gunaso/complains"
/**
 * GET_MY_COMPLAINS and GET_PUBLIC_COMPLAINS take the same four tokens, and paging uses page and
 * length.
 */
var GET_MY_COMPLAINS = "$HOST_IP/api/auth/gprs/mero_gunaso/my_complains?from={from_date}&to={to_date}&page={page}&length={length}"
var GET_PUBLIC_COMPLAINS = "$HOST_IP/api/auth/gprs/mero_gunaso/public_complains?from={from_date}&to={to_date}&page={page}&length={length}"
var GET_COMPLAIN_DETAILS = "$HOST_IP/api/auth/gprs/mero_gunaso/complains/{complain_id}"
/**
 * {query} is inserted raw. Characters such as & or spaces in the value would alter the query
 * unless the caller encodes them.
 */
var GET_FORMS_LIST = "$HOST_IP/api/auth/gprs/mero_gunaso/forms?page={page}&length={length}&query={query}"
var GET_FORMS_DETAIL = "$HOST_IP/api/auth/gprs/mero_gunaso/forms/{formId}"
var GET_STATE = "$HOST_IP/api/auth/gprs/mero_gunaso/states"
var GET_SPECIFIC_STATE = "$HOST_IP/api/auth/gprs/mero_gunaso/states/{state_id}"
var LOKSEWA_RESOURCES = "$HOST_IP/api/auth/gprs/loksewa/setup_resources"
/**
 * GET_IMAGE and UPLOAD_IMAGE hold identical strings. Editing one leaves the other as it was.
 */
val GET_IMAGE = "$HOST_IP/api/auth/gprs/document?document_type=PHOTO"
val UPLOAD_IMAGE = "$HOST_IP/api/auth/gprs/document?document_type=PHOTO"
val UPDATE_IMAGE = "$HOST_IP/api/auth/gprs/document/update?document_type=PHOTO"
var GET_ALL_CIT_DETAILS = "${HOST_IP}/api/auth/gprs/cit/details"
val COMPANY_DETAIL = "${HOST_IP}/api/auth/gprs/company/registrar/detail"
val GET_CITIZENSHIP_DETAILS = "${HOST_IP}/api/auth/gprs/cims/detail"
/**
 * These four use the registration namespace rather than auth/gprs.
 */
val GET_MUNICIPALITY_DETAIL = "${HOST_IP}/api/registration/municipality/{code}/detail"
val GET_DISTRICTS = "${HOST_IP}/api/registration/districts"
val GET_DISTRICT_DETAIL = "${HOST_IP}/api/registration/district/{code}/detail"
val GET_VDC_FROM_DISTRICT = "${HOST_IP}/api/registration/districts/{district_code}/vdc"
/**
 * The mobile number itself becomes the last path segment.
 */
var MOBILE_NUMBER_VERIFICATION_API = "${HOST_IP}/api/registration/{mobile_number}"
var GET_MY_PROFILE = "$HOST_IP/api/auth/gprs/loksewa/detail"

var GET_ADVERTISEMENTS = "$HOST_IP/api/auth/gprs/loksewa/advertisements"

var ADVERTISEMENT_DETAILS = "$HOST_IP/api/auth/gprs/loksewa/advertisements/{code}"

val ADD_REGISTRATION_NUMBER = "$HOST_IP/api/auth/gprs/neb/plustwo/add?registration_number={registration_number}&result_type={result_type}"

val GET_MY_RESULTS = "$HOST_IP/api/auth/gprs/neb/plustwo/detail"

val GET_RESULT_TYPES = "$HOST_IP/api/auth/gprs/neb/plustwo/result_types"

/**
 * SERVICE_VALIDATE_ALL reads as this string plus "/all", but it is written out separately rather
 * than built from this one.
 */
var SERVICE_VALIDATE = "$HOST_IP/api/auth/gprs/service/validate/{serviceType}"

var SERVICE_VALIDATE_ALL = "$HOST_IP/api/auth/gprs/service/validate/{serviceType}/all"

var SERVICE_UNLINK = "$HOST_IP/api/auth/gprs/unlink/{identityDetailId}"

/**
 * This resolves to HOST_IP followed by "/api".
 */
const val SECONDARY_HOST_IP = "$HOST_IP/api"

/**
 * This resolves to the same ".../api/auth/gprs" prefix that the earlier strings write out in full.
 */
const val SECONDARY_HOST_IP_AUTH = SECONDARY_HOST_IP + "/auth/gprs"

const val SECONDARY_HOST_IP_MOBILE = SECONDARY_HOST_IP + "/mobile"

/**
 * This is the root for all sthaniya strings below. It resolves to ".../api/auth/gprs/sthaniya".
 */
const val STHANIYA_URL = SECONDARY_HOST_IP_AUTH + "/sthaniya"

/**
 * This is a query fragment with no leading separator. Each user supplies "?" when it is the first
 * parameter or "&" after others, for example
 * "old_district?zone_id={zone_id}&sthaniya_id={sthaniyaId}".
 */
const val STHANIYA_ID = "sthaniya_id={sthaniyaId}"

/**
 * This and STHANIYA_NAME_FULL_NAME hold only a brace token, with no URL around it.
 */
const val STHANIYA_NAME = "{sthaniyaName}"

const val STHANIYA_NAME_FULL_NAME = "{fullName}"

const val STHANIYA_ZONE = "$STHANIYA_URL/resources/zones?$STHANIYA_ID"

const val STHANIYA_DISTRICT_BY_ZONE_ID = "$STHANIYA_URL/resources/old_district?zone_id={zone_id}&$STHANIYA_ID"

const val STHANIYA_MUNICIPILITY_BY_DISTRICT_ID = "$STHANIYA_URL/resources/old_vdc?district_id={district_id}&$STHANIYA_ID"

const val STHANIYA_PROVINCE = "$STHANIYA_URL/resources/provinces?$STHANIYA_ID"

const val STHANIYA_RESOURCES_URL = "$STHANIYA_URL/resources"

const val GET_STHANIYA_MUNICIPALITY = "$STHANIYA_RESOURCES_URL/vdc_mun?district_id={districtId}&$STHANIYA_ID"

/**
 * This resolves to the same path as GET_STHANIYA_DISTRICT_BY_STATE_ID, but with a different token
 * name ({provinceId} versus {stateId}). The caller must replace the token of the constant it
 * actually uses.
 */
const val GET_STHANIYA_DISTRICT = "$STHANIYA_RESOURCES_URL/districts/{provinceId}?$STHANIYA_ID"

const val GET_STHANIYA_DISTRICT_BY_STATE_ID = "$STHANIYA_RESOURCES_URL/districts/{stateId}?$STHANIYA_ID"

const val GET_STHANIYA_ALL_DISTRICTS = "$STHANIYA_RESOURCES_URL/districts?$STHANIYA_ID"

const val GET_TAXPAYER_STATISITCS = "$STHANIYA_RESOURCES_URL/taxpayer_statistics/{taxpayerId}?$STHANIYA_ID"

const val GET_STHANIYA_OCCUPATIONS = "$STHANIYA_RESOURCES_URL/occupations?$STHANIYA_ID"

const val GET_STHANIYA_RELIGIONS = "$STHANIYA_RESOURCES_URL/religions?$STHANIYA_ID"

const val GET_STHANIYA_GENDERS = "$STHANIYA_RESOURCES_URL/genders?$STHANIYA_ID"

/**
 * Unlike its neighbours, this list query carries no sthaniya_id. Paging uses page and size.
 */
const val GET_STHANIYA_LIST = "$STHANIYA_URL?page={page}&size={size}&query={query}"

const val SUBMIT_TAXPAYER_INFO = "$STHANIYA_URL/registration/individual?$STHANIYA_ID"

const val GET_STHANIYA_STATISTICS = "$STHANIYA_URL/resources/palika_statistics?$STHANIYA_ID"

const val GET_LAND_ROAD_RELATIONS = "$STHANIYA_URL/resources/land_relations_with_road?$STHANIYA_ID"

const val GET_STHANIYA_LAND_MEASURING_UNIT = "$STHANIYA_URL/resources/land_measuring_units?$STHANIYA_ID"

const val GET_LAND_USES_TYPE = "$STHANIYA_URL/resources/land_uses?$STHANIYA_ID"

/**
 * This takes sthaniya_ids={ids} rather than the single-id fragment.
 */
const val GET_STHANIYAS_DETAIL = "$STHANIYA_URL/group?sthaniya_ids={ids}"


/**
 * Example: replacing {service_id} with 5 and {sthaniyaId} with 12 yields
 * ".../sthaniya/sifaris/apply/5?sthaniya_id=12".
 */
const val SIFARIS_REGISTRATION =  "${STHANIYA_URL}/sifaris/apply/{service_id}?${STHANIYA_ID}"

const val VALUE_FOR_REGISTER =  "$STHANIYA_URL/sifaris/documents/{service_id}?${STHANIYA_ID}"

const val MY_SIFARIS = "$STHANIYA_URL/sifaris/my-sifaris?${STHANIYA_ID}"

const val STHANIYA_ESERVICE_BASE_URL = "$STHANIYA_URL/eservice"

const val GET_REGISTERED_ADVERTISEMENT = "$STHANIYA_ESERVICE_BASE_URL/advertisement?${STHANIYA_ID}"

const val STHANIYA_REGISTRATION_BASE_URL = "$STHANIYA_URL/registration"

const val GET_EMPLOYEES = "$STHANIYA_RESOURCES_URL/employees?is_representative={isRepresentative}&${STHANIYA_ID}"

const val GET_BUSINESS_NATURE_API = "$STHANIYA_RESOURCES_URL/business_natures?${STHANIYA_ID}"

const val GET_BUSINESS_TYPES_API = "$STHANIYA_RESOURCES_URL/business_types?${STHANIYA_ID}"

const val GET_LAND_QUALITY_TYPE = "$STHANIYA_RESOURCES_URL/land_qualities?${STHANIYA_ID}"

const val GET_LAND_NATURES = "$STHANIYA_RESOURCES_URL/land_natures?${STHANIYA_ID}"

/**
 * GET_HOUSE_USES_TYPE and GET_HOUSE_FLOOR_USES_TYPE resolve to the identical house_uses path.
 */
const val GET_HOUSE_USES_TYPE = "$STHANIYA_RESOURCES_URL/house_uses?${STHANIYA_ID}"

const val GET_PALIKA_SETTINGS = "$STHANIYA_RESOURCES_URL/palika_settings?${STHANIYA_ID}"

const val GET_CONSTRUCTION_TYPE = "$STHANIYA_RESOURCES_URL/construction_type?${STHANIYA_ID}"

const val GET_HOUSE_CONSTRUCTION_TYPE = "$STHANIYA_RESOURCES_URL/house_construction_types?${STHANIYA_ID}"

const val GET_HOUSE_TYPE = "$STHANIYA_RESOURCES_URL/house_types?${STHANIYA_ID}"

const val GET_HOUSE_FLOOR_USES_TYPE = "$STHANIYA_RESOURCES_URL/house_uses?${STHANIYA_ID}"

const val GET_RELATION_TYPES_API = "$STHANIYA_RESOURCES_URL/relation_types?${STHANIYA_ID}"

const val GET_ADVERTISEMENT_TYPES_API = "$STHANIYA_RESOURCES_URL/advertisement_types?${STHANIYA_ID}"

const val GET_ADVERTISEMENT_UNIT_API = "$STHANIYA_RESOURCES_URL/advertisement_units?${STHANIYA_ID}"

const val GET_ADVERTISEMENT_NATURE_API = "$STHANIYA_RESOURCES_URL/advertisement-natures?${STHANIYA_ID}"

const val GET_RENT_PURPOSE_API = "$STHANIYA_RESOURCES_URL/rental_purposes?${STHANIYA_ID}"

const val POST_HOUSE_DETAILS = "$STHANIYA_REGISTRATION_BASE_URL/house?${STHANIYA_ID}"

const val POST_HOUSE_FLOOR_DETAILS =
    "$STHANIYA_REGISTRATION_BASE_URL/housefloor?${STHANIYA_ID}"

const val POST_LAND_DETAILS = "$STHANIYA_REGISTRATION_BASE_URL/land?${STHANIYA_ID}"

const val POST_RENTAL_DETAILS = "$STHANIYA_REGISTRATION_BASE_URL/rental?${STHANIYA_ID}"

const val POST_BUSINESS_DETAILS = "$STHANIYA_REGISTRATION_BASE_URL/business?${STHANIYA_ID}"

const val POST_ADVERTISEMENT_DETAILS = "$STHANIYA_REGISTRATION_BASE_URL/advertisement?${STHANIYA_ID}"

const val GET_TAX_TO_PAY_STATEMENTS =
    "$STHANIYA_ESERVICE_BASE_URL/tax_to_pay?${STHANIYA_ID}"

const val GET_TAX_PAID_STATEMENTS =
    "$STHANIYA_ESERVICE_BASE_URL/tax_paid?${STHANIYA_ID}"

const val GET_TAX_PAYER_DETAIL =
    "$STHANIYA_ESERVICE_BASE_URL/detail_by_ctzn?${STHANIYA_ID}"

const val GET_TAX_PAYER_REGISTRATION_REQUEST =
    "$STHANIYA_REGISTRATION_BASE_URL/by_ctznship/detail?${STHANIYA_ID}"

const val REGISTER_RELATIVE_DETAILS = "$STHANIYA_REGISTRATION_BASE_URL/relative?${STHANIYA_ID}"

/**
 * This equals the token inside STHANIYA_ID. Replacing STHANIYA_PATH therefore fills sthaniya_id in
 * every string that embeds STHANIYA_ID.
 */
const val STHANIYA_PATH = "{sthaniyaId}"

/**
 * The same token appears literally in GET_TAXPAYER_STATISITCS, so this one replacement also serves
 * that string.
 */
const val TAX_PAYER_PATH = "{taxpayerId}"

/**
 * Example: replacing TAX_PAYER_PATH with 7 and STHANIYA_PATH with 12 yields
 * ".../sthaniya/registration/rental/7?sthaniya_id=12".
 */
const val GET_RENTAL_REGISTRATION_REQUESTS = "$STHANIYA_REGISTRATION_BASE_URL/rental/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_HOUSE_REGISTRATION_REQUESTS = "$STHANIYA_REGISTRATION_BASE_URL/house/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_LAND_REGISTRATION_REQUESTS = "$STHANIYA_REGISTRATION_BASE_URL/land/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_HOUSE_FLOOR_REGISTRATION_REQUESTS = "$STHANIYA_REGISTRATION_BASE_URL/housefloor/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_BUSINESS_REGISTRATION_REQUESTS = "$STHANIYA_REGISTRATION_BASE_URL/business/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_ADVERTISEMNT_REGISTRATION_REQUESTS = "$STHANIYA_REGISTRATION_BASE_URL/advertisement/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_RELATIVE_REQUESTS = "$STHANIYA_REGISTRATION_BASE_URL/relative/$TAX_PAYER_PATH?$STHANIYA_ID"

/**
 * This and the following strings write out SECONDARY_HOST_IP_AUTH + "/sthaniya", which resolves to
 * STHANIYA_URL's value. However, they are not built from STHANIYA_URL, so changing STHANIYA_URL
 * does not move them.
 */
const val GET_RENTAL_REGISTRATION_REQUESTS_BY_TPID = "$SECONDARY_HOST_IP_AUTH/sthaniya/rentaltpid/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_BUSINESS = "$SECONDARY_HOST_IP_AUTH/sthaniya/eservice/business?$STHANIYA_ID"

/**
 * The {landId} path segment is followed by a slash before the query.
 */
const val GET_HOUSE = "$SECONDARY_HOST_IP_AUTH/sthaniya/eservice/house/{landId}/?$STHANIYA_ID"

const val GET_LAND = "$SECONDARY_HOST_IP_AUTH/sthaniya/eservice/land?$STHANIYA_ID"

const val GET_RENT_DETAILS = "$SECONDARY_HOST_IP_AUTH/sthaniya/eservice/rental?$STHANIYA_ID"

const val GET_HOUSE_FLOOR = "$SECONDARY_HOST_IP_AUTH/sthaniya/eservice/house_floor?$STHANIYA_ID"

const val GET_HOUSE_REGISTRATION_REQUESTS_BY_TPID = "$SECONDARY_HOST_IP_AUTH/sthaniya/housebytpid/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_LAND_REGISTRATION_REQUESTS_BY_TPID = "$SECONDARY_HOST_IP_AUTH/sthaniya/landbytpid/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_HOUSE_FLOOR_REGISTRATION_REQUESTS_BY_TPID = "$SECONDARY_HOST_IP_AUTH/sthaniya/housefloortpid/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_BUSINESS_REGISTRATION_REQUESTS_BY_TPID = "$SECONDARY_HOST_IP_AUTH/sthaniya/businesstpid/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_ADVERTISEMNT_REGISTRATION_REQUESTS_BY_TPID = "$SECONDARY_HOST_IP_AUTH/sthaniya/advertisementtpid/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_RELATIVEL_REGISTRATION_REQUESTS_BY_TPID = "$SECONDARY_HOST_IP_AUTH/sthaniya/relative/$TAX_PAYER_PATH?$STHANIYA_ID"

const val GET_RELATIVE_DETAILS = "$SECONDARY_HOST_IP_AUTH/sthaniya/eservice/relatives?$STHANIYA_ID"

const val GET_SIFARIS_TYPE = "$STHANIYA_URL/sifaris/types?${STHANIYA_ID}"

const val GET_SIFARIS_TYPE_id = "$STHANIYA_URL/sifaris/types/{id}?${STHANIYA_ID}"

/**
 * This uses from/to keys with paging by page and size, whereas the complaint lists page by page
 * and length.
 */
const val GET_MY_ACTIVITY = "$SECONDARY_HOST_IP_AUTH/my_activity?from={from_date}&to={to_date}&page={page}&size={size}"

const val GET_TAX_PAYER_DETAIL_BY_IDENTITY_DETAIL = "$STHANIYA_ESERVICE_BASE_URL/detail?$STHANIYA_ID"

/**
 * This is the same path as GET_SSF_CONTRIBUTIONS without the date query. It is built from
 * SECONDARY_HOST_IP_AUTH rather than written out from HOST_IP.
 */
var GET_SSF_CONTRIBUTIONS_NO_DATE_FILTER = "$SECONDARY_HOST_IP_AUTH/ssf/contributions"
