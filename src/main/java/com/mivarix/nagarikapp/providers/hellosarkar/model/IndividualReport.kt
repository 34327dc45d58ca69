/*
 * Describes the JSON shape of one report as a tree of nullable, mutable data classes that Gson
 * fills by matching each @SerializedName key to its backing field. The root holds one Data, which
 * nests the form definition, the complainer with a two-level address, and a list of actions, each
 * carrying the user who acted. Every property defaults to null, so a key absent from the payload
 * leaves null rather than failing, and callers must null-check each level before reading deeper.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.model

import com.google.gson.annotations.SerializedName

/**
 * Wraps the single "data" key; a payload without that key parses with data left null.
 */
data class IndividualReport(

	@field:SerializedName("data")
	var data: Data? = null
) {
	/**
	 * formRecord is untyped, so Gson fills it with Strings, Doubles, Booleans, lists or maps as
	 * the JSON dictates; a record value of 5 reads back as 5.0. Entries in actions may themselves
	 * be null.
	 */
	data class Data(

		@field:SerializedName("id")
		var id: Int? = null,

		@field:SerializedName("form")
		var form: Form? = null,

		@field:SerializedName("created_at")
		var createdAt: String? = null,

		@field:SerializedName("form_record")
		var formRecord: HashMap<String,Any?>? = null,

		@field:SerializedName("do_not_disclose")
		var doNotDisclose: Int? = null,

		@field:SerializedName("source")
		var source: String? = null,

		@field:SerializedName("ticket_number")
		var ticketNumber: String? = null,

		@field:SerializedName("status")
		var status: String? = null,

		@field:SerializedName("complainer")
		var complainer: Complainer? = null,

		@field:SerializedName("actions")
		var actions: List<Actions?>? = null
	) {

		/**
		 * formType is Any? so any JSON shape is accepted there; the fields list can also hold null
		 * entries.
		 */
		data class Form(

			@field:SerializedName("id")
			var id: Int? = null,

			@field:SerializedName("name")
			var name: String? = null,

			@field:SerializedName("form_code")
			var formCode: String? = null,

			@field:SerializedName("form_type")
			var formType: Any? = null,

			@field:SerializedName("fields")
			var fields: ArrayList<Field?>? = null
		) {

			/**
			 * extra is Any?, so a JSON object here arrives as a generic map, not as a typed class.
			 */
			data class Field(

				@field:SerializedName("id")
				var id: Int? = null,

				@field:SerializedName("field_type")
				var fieldType: String? = null,

				@field:SerializedName("form_id")
				var formId: Int? = null,

				@field:SerializedName("name")
				var name: String? = null,

				@field:SerializedName("slug")
				var slug: String? = null,

				@field:SerializedName("hint")
				var hint: String? = null,

				@field:SerializedName("extra")
				var extra: Any? = null,

				@field:SerializedName("name_np")
				var nameNp: String? = null,

				@field:SerializedName("name_final")
				var nameFinal: String? = null
			)
		}

		/**
		 * The key "address_full" fills fullAddress. officeId, deviceId and deletedAt are Any?, so
		 * a numeric value such as 12 arrives as the Double 12.0.
		 */
		data class Complainer(

			@field:SerializedName("id")
			var id: Int? = null,

			@field:SerializedName("name")
			var name: String? = null,

			@field:SerializedName("email")
			var email: String? = null,

			@field:SerializedName("created_at")
			var createdAt: String? = null,

			@field:SerializedName("updated_at")
			var updatedAt: String? = null,

			@field:SerializedName("office_id")
			var officeId: Any? = null,

			@field:SerializedName("mobile")
			var mobile: String? = null,

			@field:SerializedName("address_full")
			var fullAddress: Address? = null,

			@field:SerializedName("name_np")
			var nameNp: String? = null,

			@field:SerializedName("device_id")
			var deviceId: Any? = null,

			@field:SerializedName("allow_user_creation")
			var allowUserCreation: Int? = null,

			@field:SerializedName("deleted_at")
			var deletedAt: Any? = null,

			@field:SerializedName("name_final")
			var nameFinal: String? = null
		) {
			/**
			 * Two-level address: country is kept as an Int, while the details sit in the nested
			 * addressInNepal object.
			 */
			data class Address(

				@field:SerializedName("country")
				var country: Int? = null,

				@field:SerializedName("address_in_nepal")
				var addressInNepal: AddressInNepal? = null
			) {

				/**
				 * The JSON key "city" fills municipality, and serializing this class writes it
				 * back out under "city".
				 */
				data class AddressInNepal(

					@field:SerializedName("state")
					var state: String? = null,

					@field:SerializedName("district")
					var district: String? = null,

					@field:SerializedName("city")
					var municipality: String? = null,

					@field:SerializedName("street_address")
					var streetAddress: String? = null,

					@field:SerializedName("ward_no")
					var wardNo: String? = null
				)
			}
		}

		/**
		 * bottomMsg is matched by its camelCase key, unlike the snake_case keys around it.
		 * createdAt stays a raw string and is not parsed here.
		 */
		data class Actions(

			@field:SerializedName("id")
			var id: Int? = null,

			@field:SerializedName("action_type")
			var actionType: String? = null,

			@field:SerializedName("description")
			var description: String? = null,

			@field:SerializedName("file")
			var file: String? = null,

			@field:SerializedName("action_title")
			var actionTitle: String? = null,

			@field:SerializedName("action_user")
			var actionUser: ActionUser? = null,

			@field:SerializedName("created_at")
			var createdAt: String? = null,

			@field:SerializedName("bottomMsg")
			var bottomMsg: String? = null
		) {

			/**
			 * officeId is a String here, so Gson turns a JSON number such as 7 into the text "7"
			 * instead of the Double that Complainer.officeId would receive.
			 */
			data class ActionUser(

				@field:SerializedName("id")
				var id: Int? = null,

				@field:SerializedName("name")
				var name: String? = null,

				@field:SerializedName("name_np")
				var nameNp: String? = null,

				@field:SerializedName("email")
				var email: String? = null,

				@field:SerializedName("mobile")
				var mobile: String? = null,

				@field:SerializedName("created_at")
				var createdAt: String? = null,

				@field:SerializedName("updated_at")
				var updatedAt: String? = null,

				@field:SerializedName("office_name")
				var officeName: String? = null,

				@field:SerializedName("office_address")
				var officeAddress: String? = null,

				@field:SerializedName("office_id")
				var officeId: String? = null
			)
		}
	}


}
