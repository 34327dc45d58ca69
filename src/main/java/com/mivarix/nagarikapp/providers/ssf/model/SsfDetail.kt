/*
 * Holds one social security fund member's record as Gson deserializes it from JSON, with every
 * value kept as a raw nullable string, including dates, codes and the photo, so no parsing or
 * validation happens here.
 */
package com.mivarix.nagarikapp.providers.ssf.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, which gives the class a no-argument constructor and leaves any
 * key missing from the JSON as null. Each annotated property reads the key named in its
 * SerializedName, so ddcCD is filled from "VdcCD". SSFID has no annotation, so Gson matches it by
 * its own name.
 */
data class SsfDetail (
        var SSFID: String? = null,
        @SerializedName(value = "Photo") var photo: String? = null,
        @SerializedName(value = "FirstNameEn") var firstNameEn: String? = null,
        @SerializedName(value = "MiddleNameEn") var middleNameEn: String? = null,
        @SerializedName(value = "LastNameEn") var lastNameEn: String? = null,
        @SerializedName(value = "Email") var email: String? = null,
        @SerializedName(value = "Contact") var contact: String? = null,
        @SerializedName(value = "BloodGroup") var bloodGroup: String? = null,
        @SerializedName(value = "DOB") var dob: String? = null,
        @SerializedName(value = "Gender") var gender: String? = null,
        @SerializedName(value = "CountryCode") var countryCode: String? = null,
        @SerializedName(value = "StateID") var stateID: String? = null,
        @SerializedName(value = "DistrictCD") var districtCD: String? = null,
        @SerializedName(value = "VdcCD") var ddcCD: String? = null,
        @SerializedName(value = "WardNO") var wardNO: String? = null,
        @SerializedName(value = "ToleEn") var toleEn: String? = null,
        @SerializedName(value = "FullAddress") var fullAddress: String? = null,
        @SerializedName(value = "DocType") var docType: String? = null,
        @SerializedName(value = "IssueNo") var issueNo: String? = null,
        @SerializedName(value = "IssueDate") var issueDate: String? = null,
        @SerializedName(value = "IssuePlace") var issuePlace: String? = null,
        @SerializedName(value = "EnrollDate") var enrollDate: String? = null,
        @SerializedName(value = "PolicyStartDate") var policyStartDate: String? = null,
        @SerializedName(value = "PolicyExpireDate") var policyExpireDate: String? = null,
        @SerializedName(value = "PolicyStatus") var policyStatus: String? = null
)
