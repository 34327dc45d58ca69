// The identity documents a signed-in user links to the account: citizenship (CIMS), voter ID (Election Commission)
// and passport. Linking looks the number up in the citizens' records; the detail calls answer the linked record.
package backend

import com.google.gson.JsonObject

/** Numbers and dates compare without separators, case or a time part: "2045-05-12 00:00" is "20450512". */
private fun bare(value: String?) = value?.substringBefore(' ')?.filter { it.isLetterOrDigit() }?.uppercase()

/** The record (citizen's [record] object) whose [numberKey] is [number], if the caller may link it. */
private fun document(call: Call, record: String, numberKey: String, number: String, label: String): JsonObject {
    val citizen = call.state.citizens.firstOrNull { bare(it.obj(record)?.str(numberKey)) == bare(number) }
        ?: throw Fail(400, "No $label with the number $number was found.")
    val me = call.me()
    if (me.citizenId != null && me.citizenId != citizen.get("id").asInt) throw Fail(400, "This $label is not yours.")
    return citizen.obj(record)!!
}

/** The record of the caller's linked [type]; a type not linked is the 400 the app reads as "not linked". */
private fun linked(call: Call, type: String, record: String, numberKey: String): JsonObject {
    val link = call.me().links.firstOrNull { it.type == type } ?: throw Fail(400, "$type is not linked to your account.")
    return call.state.citizens.mapNotNull { it.obj(record) }.firstOrNull { it.str(numberKey) == link.identityNo }
        ?: throw Fail(400, "Your $type record was not found.")
}

fun identityRoutes(router: Router) {
    router.post("/api/auth/gprs/cims/add", "Link citizenship.", "CITIZENSHIP") { call ->
        val number = call.param("citizenship_no")
        val record = document(call, "citizenship", "citizenship_no", number, "citizenship")
        if (record.str("issued_district_cd") != call.param("district_code") || bare(record.str("birth_dt_loc")) != bare(call.param("dob_bs")))
            throw Fail(400, "The issued district or date of birth does not match the citizenship $number.")
        call.state.link(call.me(), "CITIZENSHIP", record.str("citizenship_no")!!)
        record
    }
    router.post("/api/auth/gprs/ec/add/{voter_id}", "Link voter ID.", "VOTER_ID") { call ->
        val record = document(call, "voter_id", "voter_id", call.param("voter_id"), "voter ID")
        call.state.link(call.me(), "VOTER_ID", record.str("voter_id")!!)
        record
    }
    router.post("/api/auth/gprs/passport/add", "Link passport.", "PASSPORT") { call ->
        val record = document(call, "passport", "PASSPORT_NO", call.param("passport_number"), "passport")
        call.state.link(call.me(), "PASSPORT", record.str("PASSPORT_NO")!!)
        array(listOf(record))
    }
    router.get("/api/auth/gprs/cims/detail", "Fetch citizenship detail.", "CITIZENSHIP") { call ->
        linked(call, "CITIZENSHIP", "citizenship", "citizenship_no")
    }
    router.get("/api/auth/gprs/ec/detail", "Fetch voter ID detail.", "VOTER_ID") { call ->
        linked(call, "VOTER_ID", "voter_id", "voter_id")
    }
    router.get("/api/auth/gprs/passport/detail", "Fetch passport detail.", "PASSPORT") { call ->
        array(listOf(linked(call, "PASSPORT", "passport", "PASSPORT_NO")))
    }
}
