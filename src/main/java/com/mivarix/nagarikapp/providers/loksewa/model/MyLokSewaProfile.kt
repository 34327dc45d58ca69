/*
 * Holds one candidate's profile as plain mutable values: a single candidate record plus an
 * optional list of education records, grouped under one outer class. No methods are declared, only
 * the members Kotlin generates for data classes (equals, hashCode, toString, copy and componentN).
 * Every property has a default, so each class can be built with no arguments and then filled in
 * field by field.
 */
package com.mivarix.nagarikapp.providers.loksewa.model

/**
 * Both properties default to null. A null list is different from an empty one, so readers have to
 * handle both cases. Because every constructor parameter has a default, Kotlin on the JVM also
 * emits a parameterless constructor. The generated equals and hashCode use only these two
 * properties and defer to the nested objects' own generated equality.
 */
data class MyLokSewaProfile(

    var candidateEntity: CandidateEntityBean? = null,
    var educationdetailsEntity: List<EducationdetailsEntityBean>? = null
) {


    /**
     * Dates, amounts, score, rank and phone numbers are all kept as raw strings, and nothing here
     * parses or checks them. For example, "1500" and "1500.00" in amountPaid make two objects
     * unequal. id is the only non-null field and reads 0 when it is never set. This is a nested
     * class, not an inner one, so it holds no reference to a profile and can be created on its
     * own. Since every field is a var, changing one after the object is placed in a hash-based set
     * or map changes its hashCode.
     */
    data class CandidateEntityBean(

        var alternateEmailId: String? = null,

        var amountPaid: String? = null,

        var area: String? = null,

        var birthplace: String? = null,

        var birthplacedistrict: String? = null,

        var cast: String? = null,

        var castgroup: String? = null,

        var castgroupother: String? = null,

        var citizenshipdoc: String? = null,

        var community: String? = null,

        var createddate: String? = null,

        var dateOfBirth: String? = null,

        var dateOfBirthN: String? = null,

        var dateofbirthinad: String? = null,

        var degree: String? = null,

        var disabilitydescription: String? = null,

        var districtname: String? = null,

        var electivesubject: String? = null,

        var emailId: String? = null,

        var employmentperiodfrom: String? = null,

        var employmentperiodto: String? = null,

        var employmentstatus: String? = null,

        var employmenttype: String? = null,

        var empstatusother: String? = null,

        var faculty: String? = null,

        var fatherFName: String? = null,

        var fatherLName: String? = null,

        var fatherMName: String? = null,

        var fathereductionlevel: String? = null,

        var firstName: String? = null,

        var fnameNepali: String? = null,

        var gender: String? = null,

        var geographicalregion: String? = null,

        var geographicalregionother: String? = null,

        var grandFFName: String? = null,

        var grandFLName: String? = null,

        var grandFMName: String? = null,

        var houseno: String? = null,

        var husbandwifeFName: String? = null,

        var husbandwifeLName: String? = null,

        var husbandwifeMName: String? = null,

        var id: Int = 0,

        var imgsign: String? = null,

        var institutename: String? = null,

        var institutetype: String? = null,

        var issuedDate: String? = null,

        var issuedDistrict: String? = null,

        var issuedNumber: String? = null,

        var lastName: String? = null,

        var lnameNepali: String? = null,

        var mailingaddress: String? = null,

        var mandatorysubject: String? = null,

        var maritalStatus: String? = null,

        var middleName: String? = null,

        var mnameNepali: String? = null,

        var mobileno: String? = null,

        var motherFName: String? = null,

        var motherLName: String? = null,

        var motherMName: String? = null,

        var mothereductionlevel: String? = null,

        var motherlangauage: String? = null,

        var nationality: String? = null,

        var nocfromtriunv: String? = null,

        var parentEduQual: String? = null,

        var parentMainOcc: String? = null,

        var parentsoccupationother: String? = null,

        var paymentStatus: String? = null,

        var phoneno: String? = null,

        var photograph: String? = null,

        var physicallychallenged: String? = null,

        var pincode: String? = null,

        var post: String? = null,

        var pradesh: String? = null,

        var qualificationdoc: String? = null,

        var qualificationtype: String? = null,

        var rank: String? = null,

        var registrationnumber: String? = null,

        var religion: String? = null,

        var religionother: String? = null,

        var remarks: String? = null,

        var resulttype: String? = null,

        var rollNumber: String? = null,

        var rollno: String? = null,

        var rsvcatgdoc: String? = null,

        var score: String? = null,

        var scrutinyStatus: String? = null,

        var servicetype: String? = null,

        var signature: String? = null,

        var sthaniyatahakonaam: String? = null,

        var street: String? = null,

        var university: String? = null,

        var username: String? = null,

        var wardno: String? = null
    )

    /**
     * candidatemasterid is a String while CandidateEntityBean.id is an Int, and no code here
     * relates the two. Year, pass-out and validity dates are likewise unparsed strings, and id
     * defaults to 0. copy() duplicates only this object's field references, which here are all
     * immutable strings or an Int.
     */
    data class EducationdetailsEntityBean(

        var caltype: String? = null,

        var candidatemasterid: String? = null,

        var degree: String? = null,

        var description: String? = null,

        var educationtype: String? = null,

        var edutype: String? = null,

        var equivalent: String? = null,

        var id: Int = 0,

        var mandatorysubject: String? = null,

        var passoutdate: String? = null,

        var passyear: String? = null,

        var qualtype: String? = null,

        var resulttype: String? = null,

        var score: String? = null,

        var trafrom: String? = null,

        var trato: String? = null,

        var uncolsch: String? = null,

        var url: String? = null,

        var validitydate: String? = null
    )
}
