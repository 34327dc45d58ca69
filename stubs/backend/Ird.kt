// IRD (PAN): a PAN linked to the account, its details and TDS statements (the last ten, or those of a date range),
// and the application for a new PAN: the IRD lookups (districts, municipalities, offices, relative types), a
// submission number for an office, and the application made under that number.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** A citizen's PAN record without its TDS rows: the app's IRDDetails.PanDetailsBean. */
private fun details(pan: JsonObject) = pan.deepCopy().apply { remove("tds") }

/** The PAN record linked to the caller; not linked is the 400 that the app reads as "not linked". */
private fun myPan(call: Call): JsonObject {
    val link = call.me().links.firstOrNull { it.type == "PAN" } ?: throw Fail(400, "PAN is not linked to your account.")
    return call.state.citizens.mapNotNull { it.obj("pan") }.first { it.str("PAN") == link.identityNo }
}

/** Dates compare without separators: "2082-04-15" is "20820415". */
private fun plain(date: String?) = date?.filter { it.isDigit() } ?: ""

/** The submission numbers issued by this stand-in, each with its office, account and (once made) application. */
private fun submissions(state: State): JsonArray =
    state.data.obj("ird")!!.run { getAsJsonArray("submissions") ?: JsonArray().also { add("submissions", it) } }

/** The named parts of a multipart/form-data body, as text. */
private fun parts(call: Call): Map<String, String> {
    val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) throw Fail(400, "The application must be sent as multipart/form-data.")
    return call.text.split("--$boundary").mapNotNull { part ->
        val name = Regex("name=\"([^\"]+)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
        name?.let { it to part.substringAfter("\r\n\r\n").removeSuffix("\r\n") }
    }.toMap()
}

private val requiredDetails = listOf("FName_Eng", "LName_Eng", "FName_Nepali", "LName_Nepali", "Sex", "DOB")
private val requiredAddress = listOf("DistrictNPCCode", "VdcTownCode", "WardNo")

fun irdRoutes(router: Router) {
    router.post("/api/auth/gprs/ird/add", "Add PAN number.", "PAN") { call ->
        val me = call.me()
        val number = call.param("pan_number")
        val citizen = call.state.citizens.firstOrNull { it.obj("pan")?.str("PAN") == number }
            ?: throw Fail(400, "No PAN record matches the number $number.")
        if (citizen.get("id").asInt != me.citizenId) throw Fail(400, "The PAN $number is not registered in your name.")
        call.state.link(me, "PAN", number)
        json("panDetails" to details(citizen.obj("pan")!!))
    }
    router.get("/api/auth/gprs/ird/detail", "Fetch PAN details.", "PAN") { call ->
        json("panDetails" to details(myPan(call)))
    }
    // Without a range, the ten latest rows; with start_date and end_date, every row in that range. Latest first.
    router.get("/api/auth/gprs/ird/tds", "Fetch TDS statements.", "PAN") { call ->
        val rows = myPan(call).list("tds").sortedByDescending { plain(it.str("TDate")) }
        val start = call.query["start_date"]
        val end = call.query["end_date"]
        val chosen = if (start == null || end == null) rows.take(10)
        else rows.filter { plain(it.str("TDate")) in plain(start)..plain(end) }
        json("Success" to "true", "InsertTransactions" to chosen)
    }
    router.get("/api/auth/gprs/ird/districts", "Get IRD districts.", "PAN") { call ->
        json("Districts" to call.state.data.list("districts").map {
            json("DistrictNPCCode" to it.str("npc_code"), "DistrictNameEn" to it.str("name_en"), "DistrictNameNp" to it.str("name_np"))
        })
    }
    router.get("/api/auth/gprs/ird/municipality/{district_code}", "Get IRD municipalities.", "PAN") { call ->
        val npc = call.param("district_code")
        val district = call.state.data.list("districts").firstOrNull { it.str("npc_code") == npc }
            ?: throw Fail(404, "No district has the code $npc.")
        json("VDCMunicipalitys" to call.state.data.list("municipalities").filter { it.str("district_code") == district.str("code") }.map {
            json("VDCCode" to it.str("code"), "NameEng" to it.str("name_en"), "NameNep" to it.str("name_np"))
        })
    }
    router.get("/api/auth/gprs/ird/offices", "Get IRD offices.", "PAN") { call ->
        json("OfficeShorts" to call.state.data.obj("ird")!!.get("offices"))
    }
    router.get("/api/auth/gprs/ird/relative_types", "Get relative types.", "PAN") { call ->
        json("RelativeTypes" to call.state.data.obj("ird")!!.get("relative_types"))
    }
    router.post("/api/auth/gprs/ird/submission_number", "Get submission number.", "PAN") { call ->
        val me = call.me()
        val code = call.param("registrationoffice")
        val office = call.state.data.obj("ird")!!.list("offices").firstOrNull { it.str("OfficeCode") == code }
            ?: throw Fail(400, "No IRD office has the code $code.")
        val number = "%s-%06d".format(code, call.state.nextId())
        submissions(call.state).add(json("submission_no" to number, "office_code" to code, "mobile_number" to me.mobile))
        json(
            "submissionNumber" to number, "officeName" to office.str("OfficeNameEnglish"), "status" to "success",
            "message" to "Your submission number at ${office.str("OfficeNameEnglish")} is $number.",
        )
    }
    // The application comes as multipart text parts: objIndividualDetail (JSON) and photo (base64).
    router.post("/api/auth/gprs/ird/apply", "Apply for PAN.", "PAN") { call ->
        val me = call.me()
        val parts = parts(call)
        val detail = parts["objIndividualDetail"]?.let { JsonParser.parseString(it).asJsonObject }
            ?: throw Fail(400, "objIndividualDetail is required.")
        val number = detail.str("SubmissionNo") ?: throw Fail(400, "SubmissionNo is required.")
        val submission = submissions(call.state).map { it.asJsonObject }
            .firstOrNull { it.str("submission_no") == number && it.str("mobile_number") == me.mobile }
            ?: throw Fail(400, "The submission number $number was not issued to you.")
        if (submission.has("application")) throw Fail(400, "An application was already made under the submission number $number.")
        requiredDetails.firstOrNull { detail.str(it).isNullOrBlank() }?.let { throw Fail(400, "$it is required.") }
        if (detail.obj("Document")?.str("IdNumber").isNullOrBlank()) throw Fail(400, "Document.IdNumber is required.")
        for (address in listOf("PermanentAddress", "TemporaryAddress")) {
            val fields = detail.obj(address) ?: throw Fail(400, "$address is required.")
            requiredAddress.firstOrNull { fields.str(it).isNullOrBlank() }?.let { throw Fail(400, "$address.$it is required.") }
        }
        if (parts["photo"].isNullOrBlank()) throw Fail(400, "photo is required.")
        submission.add("application", detail)
        submission.addProperty("photo", parts["photo"])
        json("SubmissionNumber" to number, "Message" to "Your PAN application is received under the submission number $number.", "Success" to true)
    }
}
