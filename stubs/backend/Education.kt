// Exam results and the company registrar. SLC: a result found by symbol number and exam year is linked to the
// account, and its marks are answered after. NEB +2: a result found by registration number and result type is
// linked the same way (its type kept in the link's extra), answered as a grade sheet or a mark sheet. Companies:
// those registered to the caller's citizenship number.
package backend

import com.google.gson.JsonObject

/** The caller's own citizen record holding exam result [kind] whose [numberKey] is [number]. */
private fun examResult(call: Call, kind: String, numberKey: String, number: String, label: String): JsonObject {
    val citizen = call.state.citizens.firstOrNull { it.obj("exam_results")?.obj(kind)?.str(numberKey).equals(number.trim(), true) }
        ?: throw Fail(400, "No $label result with the number $number was found.")
    if (call.me().citizenId != citizen.get("id").asInt) throw Fail(400, "This $label result is not yours.")
    return citizen.obj("exam_results")!!.obj(kind)!!
}

/** The exam result [kind] that the caller's link of [type] names; not linked is the 400 the app reads as "not linked". */
private fun linkedResult(call: Call, type: String, kind: String, numberKey: String): JsonObject {
    val link = call.me().links.firstOrNull { it.type == type } ?: throw Fail(400, "$type is not linked to your account.")
    return call.state.citizens.mapNotNull { it.obj("exam_results")?.obj(kind) }.firstOrNull { it.str(numberKey) == link.identityNo }
        ?: throw Fail(400, "Your $type result was not found.")
}

/** A +2 result as its type's sheet: the grade sheet of a GRADE result, else the mark sheet. */
private fun sheet(result: JsonObject) =
    if (result.str("result_type") == "GRADE") result.obj("gradesheet")!! else result.obj("marksheet")!!

fun educationRoutes(router: Router) {
    router.post("/api/auth/gprs/slc/add", "Add SLC symbol number.", "SLC") { call ->
        val result = examResult(call, "slc", "symbolNo", call.param("symbolNo"), "SLC")
        if (result.str("examYear") != call.param("examYear"))
            throw Fail(400, "The SLC result of the symbol number ${call.param("symbolNo")} is not of the year ${call.param("examYear")}.")
        call.state.link(call.me(), "SLC", result.str("symbolNo")!!)
        result
    }
    router.get("/api/auth/gprs/slc/detail", "Fetch SLC marks.", "SLC") { call ->
        linkedResult(call, "SLC", "slc", "symbolNo")
    }
    router.get("/api/auth/gprs/neb/plustwo/result_types", "Fetch +2 result types.", "NEB_PLUS_TWO") { call ->
        call.state.data.get("neb_result_types")
    }
    router.post("/api/auth/gprs/neb/plustwo/add", "Add +2 registration number.", "NEB_PLUS_TWO") { call ->
        val result = examResult(call, "plus_two", "registration_number", call.param("registration_number"), "+2")
        val type = result.str("result_type")!!
        if (!type.equals(call.param("result_type"), true))
            throw Fail(400, "The +2 result of the registration number ${call.param("registration_number")} is not of the type ${call.param("result_type")}.")
        call.state.link(call.me(), "NEB_PLUS_TWO", result.str("registration_number")!!, json("result_type" to type).toString())
        sheet(result)
    }
    router.get("/api/auth/gprs/neb/plustwo/detail", "Fetch +2 result.", "NEB_PLUS_TWO") { call ->
        sheet(linkedResult(call, "NEB_PLUS_TWO", "plus_two", "registration_number"))
    }
    router.get("/api/auth/gprs/company/registrar/detail", "Fetch company details.", "COMPANY_REGISTRAR") { call ->
        val citizenship = call.state.citizen(call.me().citizenId)?.obj("citizenship")?.str("citizenship_no")
            ?: throw Fail(400, "No citizenship is tied to your account.")
        call.state.data.obj("companies")!!.get(citizenship) ?: array(emptyList())
    }
}
