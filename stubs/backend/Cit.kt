// CIT: the citizen's CIT accounts, one per contributor type (ABAKASH, or an insurance type such as CIVIL). Linking one
// by its number and type, the linked accounts, an account's details and balance, and its full and mini statements
// of a date range (Nepali dates). A range with no rows is a 404, which the app answers by widening or its empty view.
package backend

import com.google.gson.JsonObject
import java.util.Locale

/** Dates compare without separators: "2082-04-15" is "20820415". */
private fun digits(date: String?) = date?.filter { it.isDigit() } ?: ""

/** The Nepali fiscal year of a date, starting in Shrawan (month 4): "2082-05-15" is in "2082/83". */
private fun fiscalYear(date: String): String {
    val (year, month) = date.split("-").map { it.toInt() }
    val start = if (month >= 4) year else year - 1
    return "%d/%02d".format(start, (start + 1) % 100)
}

/** The caller's linked account of the contributor type; not linked is the 400 that the app reads as "not linked". */
private fun myAccount(call: Call, type: String): JsonObject {
    val me = call.me()
    val link = me.links.firstOrNull { it.type == "CIT" && it.extra == type }
        ?: throw Fail(400, "No $type CIT account is linked to your account.")
    return call.state.citizen(me.citizenId)!!.list("cit").first { it.str("citNumber") == link.identityNo }
}

/** The account as the app's CitDetail. */
private fun detail(account: JsonObject) = json(
    "account_number" to account.str("accountNumber"), "address" to account.str("address"),
    "cit_number" to account.str("citNumber"), "contributor_type" to account.str("contributor_type"),
    "date_of_birth" to account.str("dateOfBirth"), "date_of_birth_ad" to account.str("dateOfBirthAd"),
    "district_name_english" to account.str("districtNameEnglish"), "district_name_nepali" to account.str("districtNameNepali"),
    "full_name" to account.str("fullName"), "issued_date" to account.str("issuedDate"),
    "office_name" to account.str("officeName"), "seat_roll_no" to account.str("seatRollNo"),
)

/** The account's transactions dated from_date to to_date, latest first; none is a 404. */
private fun rows(call: Call, account: JsonObject): List<JsonObject> {
    val from = digits(call.param("from_date"))
    val to = digits(call.param("to_date"))
    return account.list("transactions").filter { digits(it.str("transDate")) in from..to }
        .sortedByDescending { digits(it.str("transDate")) }
        .ifEmpty { throw Fail(404, "No transactions were found from ${call.param("from_date")} to ${call.param("to_date")}.") }
}

fun citRoutes(router: Router) {
    router.get("/api/auth/gprs/cit/contributor_types", "Get CIT contributor types.", "CIT") { call ->
        call.state.data.get("cit_contributor_types")
    }
    router.post("/api/auth/gprs/cit/add", "Add CIT number.", "CIT") { call ->
        val me = call.me()
        val number = call.param("cit_number")
        val type = call.param("contributor_type")
        val owner = call.state.citizens.firstOrNull { citizen -> citizen.list("cit").any { it.str("citNumber") == number && it.str("contributor_type") == type } }
            ?: throw Fail(400, "No $type CIT account has the number $number.")
        if (owner.get("id").asInt != me.citizenId) throw Fail(400, "The CIT account $number is not registered in your name.")
        call.state.link(me, "CIT", number, type)
        detail(owner.list("cit").first { it.str("citNumber") == number })
    }
    router.get("/api/auth/gprs/cit/details", "Fetch CIT accounts.", "CIT") { call ->
        val links = call.me().links.filter { it.type == "CIT" }.ifEmpty { throw Fail(400, "CIT is not linked to your account.") }
        array(links.map { json("cit_number" to it.identityNo, "contributor_type" to it.extra) })
    }
    router.get("/api/auth/gprs/cit/detail", "Fetch CIT details.", "CIT") { call ->
        detail(myAccount(call, call.param("contributor_type")))
    }
    router.get("/api/auth/gprs/cit/customer_balance/{contributerType}", "Fetch CIT balance.", "CIT") { call ->
        myAccount(call, call.param("contributerType")).obj("balance")!!.deepCopy().apply { addProperty("success", true) }
    }
    router.get("/api/auth/gprs/cit/full_statement/{contributerType}", "Fetch CIT full statement.", "CIT") { call ->
        json("isSucces" to true, "txnHistoryList" to rows(call, myAccount(call, call.param("contributerType"))))
    }
    // Abakash: the range's rows split into the fiscal year of to_date and the years before it. Insurance: vouchers.
    router.get("/api/auth/gprs/cit/mini_statement/{contributerType}", "Fetch CIT mini statement.", "CIT") { call ->
        val type = call.param("contributerType")
        val rows = rows(call, myAccount(call, type))
        if (type == "ABAKASH") {
            val (current, previous) = rows.partition { it.str("fiscalYear") == fiscalYear(call.param("to_date")) }
            json("isSucces" to true, "currentYearTxnHistoryList" to current, "previousYearTxnHistoryList" to previous)
        } else {
            json("isSuccess" to true, "txnHistoryList" to rows.map {
                json(
                    "userId" to it.str("nlkNo"), "amount" to "%.2f".format(Locale.ROOT, it.get("transAmount").asDouble), "txnType" to "CREDIT",
                    "voucherDate" to it.str("voucherDate"), "monthIdentifier" to it.str("monthName"),
                )
            })
        }
    }
}
