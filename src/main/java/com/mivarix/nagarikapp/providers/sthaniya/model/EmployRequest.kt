/*
 * Holds the JSON body that carries a list of employee records, in a form Gson can fill by
 * reflection. The outer class unwraps the top-level "data" key into a list of records. Each record
 * maps one employee object key by key through its SerializedName annotations. Every property is
 * nullable and defaults to null, so a key that is absent or null in the JSON leaves null in the
 * record rather than failing. No step parses or checks the values; dates, codes and ids arrive as
 * the raw text the server sent.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * Only the "data" key is read, and any other top-level key is ignored. The list is null when
 * "data" is missing, so callers must handle null as well as an empty list. Because every
 * constructor parameter has a default, Kotlin also generates a no-argument constructor, and Gson
 * can use it to create the object. As a data class, equals and hashCode compare the whole list
 * element by element.
 */
data class EmployRequest(
    @SerializedName("data")
    val employe: List<EmployeeList>? = null,

    ) {
    data class EmployeeList(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("salutation_id")
        var salutationId: String? = null,
        @SerializedName("first_name_np")
        var firstNameNp: String? = null,
        @SerializedName("middle_name_np")
        var middleNameNp: String? = null,
        @SerializedName("last_name_np")
        var lastNameNp: String? = null,
        @SerializedName("first_name_en")
        var firstNameEn: String? = null,
        @SerializedName("middle_name_en")
        var middleNameEn: String? = null,
        @SerializedName("last_name_en")
        var lastNameEn: String? = null,
        @SerializedName("dob_bs")
        var dobBs: String? = null,
        @SerializedName("dob_ad")
        var dobAd: String? = null,
        @SerializedName("permanent_zone_id")
        var permanentZoneId: String? = null,
        @SerializedName("permanent_district_id")
        var permanentDistrictId: String? = null,
        @SerializedName("permanent_vdc_mun_id")
        var permanentVdcMunId: String? = null,
        @SerializedName("permanent_ward_no")
        var permanentWardno: String? = null,
        @SerializedName("permanent_street_name")
        var permanentStreetname: String? = null,
        @SerializedName("permanent_house_no")
        var permanentHouseNo: String? = null,


        @SerializedName("new_permanent_province_id")
        var newPermanetnProvinceId: String? = null,
        @SerializedName("new_permanent_district_id")
        var newpermanentDistrictId: String? = null,
        @SerializedName("new_permanent_vdc_mun_id")
        var newPermanentVdcMunId: String? = null,
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("phone_number")
        var phoneNumber: String? = null,
        @SerializedName("mobile_number")
        var mobileNumber: String? = null,
        @SerializedName("email")
        var email: String? = null,
        @SerializedName("father_name_np")
        var fatherNameNp: String? = null,
        @SerializedName("mother_name_np")
        var motherNameNp: String? = null,
        @SerializedName("spouse_name_np")
        var spouseNameNp: String? = null,

        @SerializedName("wished_person_name_np")
        var whishedPersonNameNp: String? = null,
        @SerializedName("father_name_en")
        var fatherNameEn: String? = null,
        @SerializedName("mother_name_en")
        var motherNameEn: String? = null,
        @SerializedName("spouse_name_en")
        var spouseNameEn: String? = null,
        @SerializedName("wished_person_name_en")
        var wishedPersonNameEn: String? = null,
        @SerializedName("current_dept_id")
        var currentDeptId: String? = null,
        @SerializedName("current_desig_id")
        var currentDesigId: String? = null,
        @SerializedName("current_post_start_bs")
        var currentPostStartBs: String? = null,
        @SerializedName("current_post_start_ad")
        var currentPostStartAd: String? = null,
        @SerializedName("grade_count")
        var gradeCount: Int? = null,
        @SerializedName("joined_dept_id")
        var joinedDeptId: String? = null,
        @SerializedName("joined_desig_id")
        var joinedDesigId: String? = null,
        @SerializedName("joined_bs")
        var joinedBs: String? = null,
        @SerializedName("joined_ad")
        var joinedAd: String? = null,
        @SerializedName("expected_retirement_date_bs")
        var expecctedRetirementDateBs: String? = null,
        @SerializedName("expected_retirement_date_ad")
        var expectedRetirementDateAd: String? = null,
        @SerializedName("job_left_date_bs")
        var jobLeftDateBs: String? = null,
        @SerializedName("job_left_date_ad")
        var jobLeftDateAd: String? = null,
        @SerializedName("service_group_id")
        var serviceGroupId: String? = null,

        @SerializedName("emp_sector_id")
        val emp_sector_id: String? = null,
        @SerializedName("pis_number")
        val pis_number: String? = null,
        @SerializedName("pf_cerificate_number")
        val pf_cerificate_number: String? = null,
        @SerializedName("cit_certificate_number")
        val cit_certificate_number: String? = null,
        @SerializedName("cit_number")
        val cit_number: String? = null,
        @SerializedName("cit_deducation_percent")
        val cit_deducation_percent: Int? = null,
        @SerializedName("pan_number")
        val pan_number: String? = null,
        @SerializedName("insurance_id")
        val insurance_id: String? = null,
        @SerializedName("insurance_policy_number")
        val insurance_policy_number: String? = null,
        @SerializedName("has_insurance_facility")
        val has_insurance_facility: Boolean? = null,
        @SerializedName("insurance_amount_yearly")
        val insurance_amount_yearly: Int? = null,
        @SerializedName("deduct_salary_on_absent")
        val deduct_salary_on_absent: Boolean? = null,
        @SerializedName("status")
        val status: Boolean? = null,
        @SerializedName("is_deleted")
        val is_deleted: Boolean? = null,
        @SerializedName("emp_type_id")
        val emp_type_id: String? = null,
        @SerializedName("gender")
        val gender: Int? = null,

        @SerializedName("road_id")
        val road_id: String? = null,
        @SerializedName("photo_path")
        val photo_path: String? = null,
        @SerializedName("married_status")
        val married_status: String? = null,
        @SerializedName("payment_method_id")
        val payment_method_id: String? = null,
        @SerializedName("bank_id")
        val bank_id: String? = null,

        @SerializedName("bank_pana_no")
        val bank_pana_no: String? = null,
        @SerializedName("account_no")
        val account_no: String? = null,

        @SerializedName("class_level_id")
        val class_level_id: Int? = null,
        @SerializedName("branch_id")
        val branch_id: String? = null,
        @SerializedName("client_ward")
        val client_ward: String? = null,
        @SerializedName("subject_area_id")
        val subject_area_id: String? = null,
        @SerializedName("term_start_date_ad")
        val term_start_date_ad: String? = null,
        @SerializedName("term_start_date_bs")
        val term_start_date_bs: String? = null,
        @SerializedName("term_end_date_ad")
        val term_end_date_ad: String? = null,
        @SerializedName("term_end_date_bs")
        val term_end_date_bs: String? = null,

        @SerializedName("grandfather_name_np")
        val grandfather_name_np: String? = null,
        @SerializedName("grandfather_name_en")
        val grandfather_name_en: String? = null,
        @SerializedName("religion_id")
        val religion_id: String? = null,
        @SerializedName("nationality_id")
        val nationality_id: String? = null,
        @SerializedName("mother_tongue_id")
        val mother_tongue_id: String? = null,
        @SerializedName("country_id")
        val country_id: String? = null,
        @SerializedName("citizenship_number")
        val citizenship_number: String? = null,
        @SerializedName("citizenship_issued_date_ad")
        val citizenship_issued_date_ad: String? = null,


        @SerializedName("citizenship_issued_date_bs")
        val citizenship_issued_date_bs: String? = null,
        @SerializedName("citizenship_issued_district_id")
        val citizenship_issued_district_id: String? = null,
        @SerializedName("voter_card_number")
        val voter_card_number: String? = null,
        @SerializedName("voter_card_issued_date_ad")
        val voter_card_issued_date_ad: String? = null,
        @SerializedName("voter_card_issued_date_bs")
        val voter_card_issued_date_bs: String? = null,
        @SerializedName("voter_card_issued_district_id")
        val voter_card_issued_district_id: String? = null,
        @SerializedName("passport_number")
        val passport_number: String? = null,
        @SerializedName("passport_issued_date_ad")
        val passport_issued_date_ad: String? = null,
        @SerializedName("passport_issued_date_bs")
        val passport_issued_date_bs: String? = null,
        @SerializedName("passport_issued_district_id")
        val passport_issued_district_id: String? = null,
        @SerializedName("temp_zone_id")
        val temp_zone_id: String? = null,
        @SerializedName("temp_district_id")
        val temp_district_id: String? = null,
        @SerializedName("temp_vdc_mun_id")
        val temp_vdc_mun_id: String? = null,
        @SerializedName("temp_ward_no")
        val temp_ward_no: String? = null,
        @SerializedName("temp_street_name")
        val temp_street_name: String? = null,
        @SerializedName("temp_house_no")
        val temp_house_no: String? = null,

        @SerializedName("other_details")
        val other_details: String? = null,

        @SerializedName("mail_address")
        val mail_address: String? = null,
        @SerializedName("representative_post_id")
        val representative_post_id: String? = null,
        @SerializedName("new_temp_province_id")
        val new_temp_province_id: String? = null,
        @SerializedName("new_temp_district_id")
        val new_temp_district_id: String? = null,
        @SerializedName("new_temp_vdc_mun_id")
        val new_temp_vdc_mun_id: String? = null,
        @SerializedName("new_temp_ward_no")
        val new_temp_ward_no: String? = null,
        @SerializedName("new_permanent_ward_no")
        val new_permanent_ward_no: String? = null,
        @SerializedName("taxpayer_id")
        val taxpayer_id: String? = null,
        @SerializedName("is_current")
        val is_current: Boolean? = null,
        @SerializedName("temp_road_id")
        val temp_road_id: String? = null,
        @SerializedName("is_representative")
        val is_representative: Boolean? = null,
        @SerializedName("cit_deducation_amount")
        val cit_deducation_amount: Double? = null,
    )
}
