/*
 * Gson-mapped holder for relation types; each entry pairs an id with Nepali and English names, and
 * keys absent from the JSON leave fields null.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

data class RelativeTypeBean(
    @SerializedName("RelativeTypes")
    var relativeTypes: Array<RelativeType>? = null
) {
    /**
     * Each capitalised JSON key is mapped onto a camel-case property through its SerializedName.
     */
    data class RelativeType(
        @SerializedName("RelationId")
        var relationId: String? = null,
        @SerializedName("RelationTypeNameNep")
        var relationTypeNameNep: String? = null,
        @SerializedName("RelationTypeNameEng")
        var relationTypeNameEng: String? = null
    )
}
