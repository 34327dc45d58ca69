/*
 * One page of activity log entries: page, totalResult and totalPages describe the paging, and
 * results holds the entries, all defaulting to null.
 */
package com.mivarix.nagarikapp.model

data class MyActivity (
	val page : Int? = null,
	val totalResult : Int? = null,
	val totalPages : Int? = null,
	val results : List<MyActivityBean>? = null

) {
	/**
	 * One logged request; appVersion is typed Any, so it accepts a value of any type or null.
	 */
	data class MyActivityBean (
		val id : String? = null,
		val userName : String? = null,
		val fullName : String? = null,
		val mobileNumber : String? = null,
		val browserName : String? = null,//: "Android",
		val activity : String? = null,//: "Citizen rated service.",
		val requestType : String? = null,//: "POST",
		val channel: String? = null,
		val ip : String? = null,
		val createdDate : Long? = null,//: 1655290693905,
		val appVersion : Any? = null,//: null,
		val responseType : String? = null,//: "Application/Json",
		val serviceName : String? = null//: "/citizen/api/feedbackManagement/storeFeedback"

	)

}
