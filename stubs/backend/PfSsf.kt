// PF (provident fund, by UCIN) and SSF (social security fund, by SSF number): linking the account by its number, its
// details, and its rows of a date range (Nepali dates): PF regular contributions and special loan, SSF contributions
// (all of them when no range is given).
package backend

import com.google.gson.JsonObject

/** Nepali dates as numbers: "2082-04-15" is 20820415, the form of PF's txnDate. */
private fun day(date: String) = date.filter { it.isDigit() }.toInt()

/** The citizen's [record] ("pf" or "ssf") whose [numberKey] is [number], if it is the caller's. */
private fun account(call: Call, record: String, numberKey: String, number: String, label: String): JsonObject {
    val citizen = call.state.citizens.firstOrNull { it.obj(record)?.str(numberKey).equals(number.trim(), true) }
        ?: throw Fail(400, "No $label account has the number $number.")
    if (citizen.get("id").asInt != call.me().citizenId) throw Fail(400, "The $label account $number is not registered in your name.")
    return citizen.obj(record)!!
}

/** The record of the caller's linked [type]; not linked is the 400 that the app reads as "not linked". */
private fun myAccount(call: Call, type: String, record: String, numberKey: String): JsonObject {
    val link = call.me().links.firstOrNull { it.type == type } ?: throw Fail(400, "$type is not linked to your account.")
    return call.state.citizens.mapNotNull { it.obj(record) }.first { it.str(numberKey) == link.identityNo }
}

/** The account without its rows: the app's PFDetail or SsfDetail. */
private fun details(account: JsonObject) =
    account.deepCopy().apply { remove("contributions"); remove("special_loans") }

/** The rows whose date ([dateOf]) lies in from_date..to_date; none is an absent list, which the app shows as its empty view. */
private fun inRange(call: Call, rows: List<JsonObject>, dateOf: (JsonObject) -> Int): List<JsonObject>? {
    val range = day(call.param("from_date"))..day(call.param("to_date"))
    return rows.filter { dateOf(it) in range }.ifEmpty { null }
}

/** SSF contributions as the app's SSFNoFilter; a row's date is only the stand-in's, for the range. */
private fun donations(rows: List<JsonObject>) = json(
    "IsSucess" to true, "IsValid" to true, "Message" to "${rows.size} contributions found.",
    "ResponseData" to rows.map { row -> row.deepCopy().apply { remove("date") } },
)

fun pfSsfRoutes(router: Router) {
    router.post("/api/auth/gprs/pf/add", "Add PF number.", "PF") { call ->
        val pf = account(call, "pf", "ucin", call.param("ucin"), "PF")
        call.state.link(call.me(), "PF", pf.str("ucin")!!)
        details(pf)
    }
    router.get("/api/auth/gprs/pf/detail", "Fetch PF details.", "PF") { call ->
        details(myAccount(call, "PF", "pf", "ucin"))
    }
    router.get("/api/auth/gprs/pf/regular_contribution", "Fetch PF regular contribution.", "PF") { call ->
        json("contribution" to inRange(call, myAccount(call, "PF", "pf", "ucin").list("contributions")) { it.get("txnDate").asInt })
    }
    router.get("/api/auth/gprs/pf/special_loan", "Fetch PF special loan.", "PF") { call ->
        json("sploan" to inRange(call, myAccount(call, "PF", "pf", "ucin").list("special_loans")) { it.get("txnDate").asInt })
    }
    router.post("/api/auth/gprs/ssf/add", "Add SSF number.", "SSF") { call ->
        val ssf = account(call, "ssf", "SSFID", call.param("ssf_number"), "SSF")
        call.state.link(call.me(), "SSF", ssf.str("SSFID")!!)
        details(ssf)
    }
    router.get("/api/auth/gprs/ssf/detail", "Fetch SSF details.", "SSF") { call ->
        details(myAccount(call, "SSF", "ssf", "SSFID"))
    }
    // With from_date and to_date, the contributions of that range; without, all of them.
    router.get("/api/auth/gprs/ssf/contributions", "Fetch SSF contributions.", "SSF") { call ->
        val rows = myAccount(call, "SSF", "ssf", "SSFID").list("contributions")
        if (call.query["from_date"] == null) donations(rows)
        else donations(inRange(call, rows) { day(it.str("date")!!) } ?: emptyList())
    }
}
