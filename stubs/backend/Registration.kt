// Registration: a code sent to a mobile number and checked, the identity document matched against the citizenship,
// voter-ID and passport registries, the found details confirmed (the account is then verified), the profile, and
// the CIMS lists of districts and municipalities.
package backend

import com.google.gson.JsonObject
import java.util.UUID
import kotlin.random.Random

/** Where an identity type is found in a citizen's records: the record, its number, the request keys checked against it. */
private class Identity(val record: String, val number: String, val checks: Map<String, String>)

private val identities = mapOf(
    "CITIZENSHIP" to Identity(
        "citizenship", "citizenship_no",
        mapOf("date_of_birth_bs" to "birth_dt_loc", "citizen_issued_date" to "ctz_issue_dt_loc", "issued_district_id" to "issued_district_cd"),
    ),
    "VOTER_ID" to Identity("voter_id", "voter_id", mapOf("date_of_birth_bs" to "dob_local")),
    "PASSPORT" to Identity("passport", "PASSPORT_NO", mapOf("date_of_birth_ad" to "DATE_OF_BIRTH_AD")),
)

/** Numbers and dates compare without separators or a time part: "2045-05-12 00:00" is "20450512". */
private fun plain(value: String?) = value?.substringBefore(' ')?.filter { it.isLetterOrDigit() }?.uppercase()

private fun sendCode(state: State, mobile: String): JsonObject {
    state.codes[mobile] = "%06d".format(Random.nextInt(1_000_000))
    return json("to_number" to mobile)
}

private fun cimsDistrict(district: JsonObject) = json(
    "district_code" to district.get("code").asInt,
    "district_name_english" to district.str("name_en"), "district_name_nepali" to district.str("name_np"),
)

private fun cimsMunicipality(municipality: JsonObject) = json(
    "vdc_mun_code" to municipality.get("code").asInt,
    "vdc_mun_eng" to municipality.str("name_en"), "vdc_mun_nepali" to municipality.str("name_np"),
)

fun registrationRoutes(router: Router) {
    router.post("/api/registration/{mobile_number}", "Register mobile number.", "REGISTRATION") { call ->
        val mobile = call.param("mobile_number")
        if (!Regex("9\\d{9}").matches(mobile)) throw Fail(400, "Please enter a valid mobile number of 10 digits.")
        call.account = call.state.accounts.firstOrNull { it.mobile == mobile }
            ?: Account(mobile).also { it.id = call.state.nextId(); call.state.accounts += it }
        sendCode(call.state, mobile)
    }
    router.post("/api/registration/resend_token", "Resend token.", "REGISTRATION") { call ->
        val mobile = call.param("mobile_number")
        if (mobile !in call.state.codes) throw Fail(400, "Please register your mobile number first.")
        call.account = call.state.accounts.first { it.mobile == mobile }
        sendCode(call.state, mobile)
    }
    router.post("/api/registration/token_verification", "Verify token.", "REGISTRATION") { call ->
        val mobile = call.param("mobile_number")
        val account = call.state.accounts.firstOrNull { it.mobile == mobile }
        call.account = account
        if (account == null || call.state.codes[mobile] != call.param("token")) throw Fail(400, "The code you entered is not valid.")
        call.state.codes.remove(mobile)
        account.verificationToken = UUID.randomUUID().toString()
        call.cookie = call.state.startSession(account)
        val citizen = call.state.citizen(account.citizenId)
        json(
            "verified_by" to account.verifiedBy, "full_name_eng" to citizen?.str("name_en"),
            "full_name_nep" to citizen?.str("name_np"), "verification_token" to account.verificationToken,
        )
    }
    router.post("/api/registration/identification_verification", "Verify identity.", "REGISTRATION") { call ->
        val token = call.body.str("token")
        val account = call.state.accounts.firstOrNull { token != null && it.verificationToken == token }
            ?: throw Fail(401, "Please verify your mobile number again.")
        call.account = account
        val type = call.param("identity_type")
        call.service = type
        val identity = identities[type] ?: throw Fail(400, "$type is not an identity document.")
        val number = plain(call.param("document_number"))
        val citizen = call.state.citizens.firstOrNull { citizen ->
            val record = citizen.obj(identity.record)
            record != null && plain(record.str(identity.number)) == number &&
                identity.checks.all { (key, recordKey) -> plain(call.body.str(key)) == plain(record.str(recordKey)) }
        } ?: throw Fail(400, "No $type record matches the details you entered.")
        account.pendingCitizen = citizen.get("id").asInt
        val record = citizen.obj(identity.record)
        if (type == "CITIZENSHIP") {
            val withEc = citizen.obj("voter_id") != null
            json(
                "statusCode" to "200", "detail" to record, "is_registered_with_ec" to withEc,
                "message" to if (withEc) "You are registered with the Election Commission. You may go on with your voter ID." else "Your citizenship is verified.",
            )
        } else {
            json("statusCode" to "200", "message" to "Your $type is verified.", "detail" to record)
        }
    }
    // The details found, confirmed with the user's corrections ("mismatch_detail"): the account is now the citizen's.
    router.post("/api/registration/detail/{identity_type}", "Submit identity details.", "REGISTRATION") { call ->
        val account = call.me()
        val type = call.param("identity_type")
        call.service = type
        val identity = identities[type] ?: throw Fail(404, "$type is not an identity document.")
        val citizenId = account.pendingCitizen ?: throw Fail(400, "Please verify your identity document first.")
        val record = call.state.citizen(citizenId)?.obj(identity.record) ?: throw Fail(400, "No $type record was found for you.")
        account.corrections += json("identity_type" to type, "mismatch_detail" to (call.body.obj("mismatch_detail") ?: JsonObject()))
        account.citizenId = citizenId
        account.verifiedBy = type
        account.pendingCitizen = null
        call.state.link(account, type, record.str(identity.number)!!)
        json("code" to 200, "message" to "Your details are submitted and your registration is complete.")
    }
    router.get("/api/auth/gprs/profile", "Fetch my profile.", "PROFILE") { call ->
        val me = call.me()
        val citizen = call.state.citizen(me.citizenId)
        json(
            "mobile_number" to me.mobile, "full_name_eng" to citizen?.str("name_en"), "full_name_np" to citizen?.str("name_np"),
            "genderEnum" to citizen?.str("gender"), "date_of_birth_nepali" to citizen?.str("dob_bs"),
            "date_of_birth_english" to citizen?.str("dob_ad"), "statusEnum" to if (me.verifiedBy != null) "VERIFIED" else "UNVERIFIED",
            "citizen_basic_detail_id" to me.id, "profile_image" to photoUrl(me),
        )
    }
    router.get("/api/registration/districts", "Get districts.", "REGISTRATION") { call ->
        array(call.state.data.list("districts").map(::cimsDistrict))
    }
    router.get("/api/registration/district/{code}/detail", "Get district detail.", "REGISTRATION") { call ->
        cimsDistrict(call.state.district(call.param("code")) ?: throw Fail(404, "No district has the code ${call.param("code")}."))
    }
    router.get("/api/registration/districts/{district_code}/vdc", "Get municipalities.", "REGISTRATION") { call ->
        val code = call.param("district_code")
        call.state.district(code) ?: throw Fail(404, "No district has the code $code.")
        array(call.state.data.list("municipalities").filter { it.str("district_code") == code }.map(::cimsMunicipality))
    }
    router.get("/api/registration/municipality/{code}/detail", "Get municipality detail.", "REGISTRATION") { call ->
        cimsMunicipality(call.state.municipality(call.param("code")) ?: throw Fail(404, "No municipality has the code ${call.param("code")}."))
    }
}
