/*
 * Holds one voter record as Gson reads it from JSON, with @SerializedName mapping each snake_case
 * key onto a property.
 */
package com.mivarix.nagarikapp.providers.ec.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var that defaults to null, so a key missing from the JSON leaves
 * its field null. The gender property has no annotation, so it binds to the key gender by its
 * field name. Dates and ward numbers are kept as unparsed strings.
 */
data class VoterId(
    @SerializedName("voter_id")
    var voterId: String? = null,
    @SerializedName("full_name_eng")
    var fullNameEng: String? = null,
    @SerializedName("full_name_loc")
    var fullNameNep: String? = null,
    var gender: String? = null,

    @SerializedName("ctznship_number")
    var ctznshipNumber: String? = null,
    @SerializedName("ctz_issue_date_loc")
    var ctzIssueDateLoc: String? = null,

    @SerializedName("dob_local")
    var dobLocal: String? = null,
    @SerializedName("voting_state")
    var votingState: String? = null,
    @SerializedName("voting_district_name")
    var votingDistrictName: String? = null,
    @SerializedName("voting_ward_number")
    var votingWardNumber: String? = null,
    @SerializedName("voting_vdc_name")
    var votingVdcName: String? = null,
    @SerializedName("area_loc_permanent")
    var areaLocPermanent: String? = null,
    @SerializedName("vdc_name_permanent")
    var vdcNamePermanent: String? = null,
    @SerializedName("ward_number_permanent")
    var wardNumberPermanent: String? = null,
    @SerializedName("district_name_permanent")
    var districtNamePermanent: String? = null,
)
