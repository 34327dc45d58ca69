/*
 * Holds one citizenship record as Gson parses it from JSON. It covers the holder's names in
 * English and local script, birth and issue dates in both forms, gender, parent and spouse
 * details, permanent and birth addresses, the approving official and the issuing office. Each
 * property's @SerializedName gives the snake_case JSON key it reads and writes, so Kotlin property
 * names can change freely while the keys must stay as written. Every property is nullable and
 * defaults to null, so a key missing from the payload leaves its property null instead of failing.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can use before setting each field it finds. Key types are not uniform:
 * issued_district_cd, gender_cd and the father, mother and spouse ctz_type_cd keys are Int?, while
 * the holder's ctz_type_cd and the other district, municipality and ward codes are String?. A
 * non-numeric JSON string in an Int? field makes Gson throw while parsing, so a type change here
 * must match the payload. Being a data class with var properties, equality and hashCode cover
 * every field and shift when any is reassigned.
 */
data class CitizenshipDetail(
    @SerializedName("citizenship_no")
    var citizenshipNumber: String? = null,

    @SerializedName("ctz_type_cd")
    var ctznTypeCode: String? = null,

    @SerializedName("first_name_eng")
    var firstNameEng: String? = null,

    @SerializedName("middle_name_eng")
    var middleNameEng: String? = null,

    @SerializedName("last_name_eng")
    var lastNameEng: String? = null,

    @SerializedName("first_name_loc")
    var firstNameLoc: String? = null,

    @SerializedName("middle_name_loc")
    var middleNameLoc: String? = null,

    @SerializedName("last_name_loc")
    var lastNameLoc: String? = null,

    @SerializedName("full_name_eng")
    var fullNameEng: String? = null,

    @SerializedName("full_name_loc")
    var fullNameLoc: String? = null,

    @SerializedName("birth_dt")
    var birthDate: String? = null,

    @SerializedName("birth_dt_loc")
    var birthDateNepali: String? = null,

    @SerializedName("ctz_issue_dt")
    var ctznIssuedDate: String? = null,

    @SerializedName("issued_district_cd")
    var ctznIssuedDistrict: Int? = null,

    @SerializedName("ctz_issue_dt_loc")
    var ctznIssuedDateNepali: String? = null,


    @SerializedName("gender_cd")
    var genderCode: Int? = null,

    @SerializedName("gender_loc")
    var genderNepali: String? = null,

    @SerializedName("gender_eng")
    var genderEng: String? = null,

    @SerializedName("father_full_name_eng")
    var fatherFullNameEnglish: String? = null,

    @SerializedName("father_full_name_loc")
    var fatherFullNameNepali: String? = null,

    @SerializedName("father_ctzhip_no")
    var fatherCtznNumber: String? = null,

    @SerializedName("father_ctz_type_cd")
    var fatherCtznType: Int? = null,

    @SerializedName("father_district_cd")
    var fatherDistrictCode: String? = null,

    @SerializedName("father_vdc_mun_cd")
    var fatherVdcCode: String? = null,

    @SerializedName("father_ward_no")
    var fatherWardNo: String? = null,

    @SerializedName("father_area_eng")
    var fatherToleEng: String? = null,

    @SerializedName("father_area_loc")
    var fatherToleNepali: String? = null,

    @SerializedName("mother_full_name_eng")
    var motherFullNameEng: String? = null,

    @SerializedName("mother_full_name_loc")
    var motherFullNameNepali: String? = null,

    @SerializedName("mother_ctzhip_no")
    var motherCtznNumber: String? = null,

    @SerializedName("mother_ctz_type_cd")
    var motherCtznType: Int? = null,

    @SerializedName("mother_district_cd")
    var motherDistrictCode: String? = null,

    @SerializedName("mother_vdc_mun_cd")
    var motherVdcCode: String? = null,

    @SerializedName("mother_ward_no")
    var motherWardNo: String? = null,

    @SerializedName("mother_area_eng")
    var motherToleEng: String? = null,

    @SerializedName("mother_area_loc")
    var motherToleNepali: String? = null,

    @SerializedName("spouse_full_name_eng")
    var spouseFullNameEnglish: String? = null,

    @SerializedName("spouse_full_name_loc")
    var spouseFullNameNepali: String? = null,

    @SerializedName("spouse_ctzhip_no")
    var spouseCtznNumber: String? = null,

    @SerializedName("spouse_ctz_type_cd")
    var spouseCtznType: Int? = null,

    @SerializedName("spouse_district_cd")
    var spouseDistrictCode: String? = null,

    @SerializedName("spouse_vdc_mun_cd")
    var spouseVdcCode: String? = null,

    @SerializedName("spouse_ward_no")
    var spouseWardNo: String? = null,

    @SerializedName("spouse_area_eng")
    var spouseToleEng: String? = null,

    @SerializedName("spouse_area_loc")
    var spouseToleNepali: String? = null,

    @SerializedName("husband_full_name_eng")
    var husbandFullNameEnglish: String? = null,

    @SerializedName("husband_full_name_loc")
    var husbandFullNameNepali: String? = null,

    @SerializedName("approved_by_loc")
    var approvedBy: String? = null,

    @SerializedName("approved_position_loc")
    var approvedByPosition: String? = null,

    @SerializedName("per_ward_no")
    var permanenetWardNo: String? = null,

    @SerializedName("per_area_eng")
    var permanenetToleEng: String? = null,

    @SerializedName("per_area_loc")
    var permanenetToleNepali: String? = null,

    @SerializedName("per_district_cd")
    var permanentDistrictCode: String? = null,

    @SerializedName("per_vdc_mun_cd")
    var permanentVdcCode: String? = null,

    @SerializedName("birth_district_cd")
    var birthDistrictCode: String? = null,

    @SerializedName("birth_vdc_mun_cd")
    var birthVdcCode: String? = null,

    @SerializedName("birth_ward_no")
    var birthWardNo: String? = null,

    @SerializedName("birth_area_eng")
    var birthToleEng: String? = null,

    @SerializedName("birth_area_loc")
    var birthToleNepali: String? = null,

    @SerializedName("office_name_eng")
    var officeNameEng: String? = null,

    @SerializedName("office_name_loc")
    var officeNameNep: String? = null,

    @SerializedName("office_name_short_eng")
    var officeNameShortEng: String? = null,

    @SerializedName("office_name_short_loc")
    var officeNameShortNep: String? = null,
)
