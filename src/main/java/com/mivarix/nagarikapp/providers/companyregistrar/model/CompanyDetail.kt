/*
 * Holds one company record with its type as a nested object; every property has a default, so one
 * can be created with no arguments.
 */
package com.mivarix.nagarikapp.providers.companyregistrar.model

data class CompanyDetail(

    val registrationNumber: String? = null,
    val registrationDateEnglish: Long = 0,
    val nameEnglish: String? = null,
    val nameNepali: String? = null,
    val companyType: CompanyTypeBean? = null,
    val nsic: String? = null,
    val companyAddress: String? = null,
    val companyCapitalStructure: String? = null
) {

    /**
     * Only displayName of this type is shown by the adapter.
     */
    data class CompanyTypeBean(

        val displayName: String? = null,
        val parentID: Int = 0,
        val typeName: String? = null,
        val mainType: String? = null
    )
}
