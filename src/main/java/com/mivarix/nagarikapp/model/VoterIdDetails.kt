/*
 * Holds a voter ID lookup response: a status code, an untyped message and a non-null VoterId
 * detail.
 */
package com.mivarix.nagarikapp.model

import com.mivarix.nagarikapp.providers.ec.model.VoterId

data class VoterIdDetails(
	var statusCode : String? = null,
	var message: Any? = null,
	var detail   : VoterId
)
