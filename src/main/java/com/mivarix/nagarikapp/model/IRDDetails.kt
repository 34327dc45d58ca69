/*
 * Holds a PAN registration record as nested, mutable Gson beans: IRDDetails wraps one optional
 * PanDetailsBean, which wraps one optional AddressBean. Each @SerializedName binds a capitalized
 * JSON key to a Kotlin property, so properties can be renamed freely, but changing an annotation
 * string stops that key from being read. Every property is nullable and defaults to null.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class IRDDetails (
    var panDetails: PanDetailsBean? = null
) {
    /**
     * All values, dates and Photo included, are stored as raw strings with no parsing or
     * validation, so consumers must convert them.
     */
    data class PanDetailsBean(
            @SerializedName("Address")
            var address: AddressBean? = null,
            @SerializedName("BusinessSno")
            var businessSno: String? = null,
            @SerializedName("NameEnglish")
            var nameEnglish: String? = null,
            @SerializedName("DateofBirth")
            var dob: String? = null,
            @SerializedName("NameNepali")
            var nameNepali: String? = null,
            @SerializedName("CitizenshipNo")
            var ctznshipNo: String? = null,
            @SerializedName("PAN")
            var pan: String? = null,
            @SerializedName("PANStatus")
            var panStatus: String? = null,
            @SerializedName("RegDate")
            var regDate: String? = null,
            @SerializedName("RegOfficeEnglish")
            var regOfficeEnglish: String? = null,
            @SerializedName("RegOfficeNepali")
            var regOfficeNepali: String? = null,
            @SerializedName("TaxpayerSubType")
            var taxpayerSubType: String? = null,
            @SerializedName("TaxpayerType")
            var taxpayerType: String? = null,
            @SerializedName("Photo")
            var photoByteArray: String? = null,
            @SerializedName("TaxpayerTypeDesc")
            var taxpayerTypeDesc: String? = null
    ) {
        /**
         * Because every parameter has a default, Kotlin also emits a no-argument constructor. Any
         * omitted address key, such as WardNo, stays null rather than empty.
         */
        data class AddressBean(
                @SerializedName("DistrictCode")
                var districtCode: String? = null,
                @SerializedName("DistrictNameEng")
                var districtNameEng: String? = null,
                @SerializedName("DistrictNameNep")
                var districtNameNep: String? = null,
                @SerializedName("LocalLevelEng")
                var localLevelEng: String? = null,
                @SerializedName("LocalLevelNep")
                var localLevelNep: String? = null,
                @SerializedName("LocalLevelType")
                var localLevelType: String? = null,
                @SerializedName("StreetName")
                var streetName: String? = null,
                @SerializedName("StreetNameEng")
                var streetNameEng: String? = null,
                @SerializedName("Telephone")
                var telephone: String? = null,
                @SerializedName("WardNo")
                var wardNo: String? = null
        )
    }
}
