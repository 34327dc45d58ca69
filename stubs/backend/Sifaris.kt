// Sifaris (recommendation letters) of a palika: its types, their sub-types with the fields and documents to apply
// with, a search of the types by name, applying for a sub-type (multipart) and the account's applications there.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Locale

/** The sifaris types the palika of the id offers. */
private fun types(state: State, sthaniyaId: String): List<JsonObject> {
    state.data.list("palikas").firstOrNull { it.str("sthaniya_id") == sthaniyaId } ?: throw Fail(404, "No palika has the id $sthaniyaId.")
    return state.data.list("sifaris_types").filter { it.str("sthaniya_id") == sthaniyaId }
}

private fun types(call: Call) = types(call.state, call.param("sthaniya_id"))

private fun subType(state: State, sthaniyaId: String, id: String): JsonObject =
    types(state, sthaniyaId).flatMap { it.list("sub_types") }.firstOrNull { it.str("id") == id } ?: throw Fail(404, "No sifaris has the id $id.")

/** A type or sub-type as the list shows it (model SifarisType): without what it holds. */
private fun listed(row: JsonObject, vararg inner: String) = row.deepCopy().apply { inner.forEach { remove(it) } }

/** The applications made with this stand-in, all accounts and palikas. */
fun sifarisApplications(state: State): JsonArray =
    state.data.getAsJsonArray("sifaris_applications") ?: JsonArray().also { state.data.add("sifaris_applications", it) }

/** The parts of a multipart/form-data body by name: a text part's value, or a file part's name and size. */
private fun parts(call: Call): Map<String, Any> {
    val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) throw Fail(400, "The application must be sent as multipart/form-data.")
    // Latin-1 keeps one char per byte, so a file's bytes come through whole and text parts decode as UTF-8 after.
    return String(call.bytes, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("name=\"([^\"]+)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        val body = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        name to (file?.let { json("name" to it, "size" to body.length) } ?: String(body.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
    }.toMap()
}

fun sifarisRoutes(router: Router) {
    // The palika's types; with a query, those whose English or Nepali name holds it, by page of the given size.
    router.get("/api/auth/gprs/sthaniya/sifaris/types", "Get sifaris types.", "STHANIYA_NIKAYA") { call ->
        val query = (call.query["query"] ?: "").trim().lowercase(Locale.ROOT)
        val rows = types(call).filter { row ->
            listOf(row.str("name_en"), row.str("name_np")).any { it?.lowercase(Locale.ROOT)?.contains(query) == true }
        }.map { listed(it, "sub_types") }
        val size = call.query["size"]?.toInt() ?: rows.size
        array(rows.drop((call.query["page"]?.toInt() ?: 0) * size).take(size))
    }
    router.get("/api/auth/gprs/sthaniya/sifaris/types/{id}", "Get sifaris sub-types.", "STHANIYA_NIKAYA") { call ->
        val type = types(call).firstOrNull { it.str("id") == call.param("id") } ?: throw Fail(404, "No sifaris type has the id ${call.param("id")}.")
        array(type.list("sub_types").map { listed(it, "documents") })
    }
    router.get("/api/auth/gprs/sthaniya/sifaris/documents/{service_id}", "Get sifaris form.", "STHANIYA_NIKAYA") { call ->
        subType(call.state, call.param("sthaniya_id"), call.param("service_id")).obj("documents")!!
    }
    router.post("/api/auth/gprs/sthaniya/sifaris/apply/{service_id}", "Apply for sifaris.", "STHANIYA_NIKAYA") { call ->
        val application = applySifaris(call.state, call.me(), call.param("sthaniya_id"), call.param("service_id"), parts(call))
        json("message" to "Your application has been received.", "data" to application)
    }
    // The account's applications at the palika, latest first.
    router.get("/api/auth/gprs/sthaniya/sifaris/my-sifaris", "Get my sifaris.", "STHANIYA_NIKAYA") { call ->
        types(call)
        val me = call.me().id
        array(sifarisApplications(call.state).map { it.asJsonObject }
            .filter { it.str("sthaniya_id") == call.param("sthaniya_id") && it.get("applied_by").asInt == me }.reversed())
    }
}

/**
 * The account's application for the sifaris [serviceId] at the palika: [parts] holds the values (text) and the
 * documents (name and size) by key, and every required one must be there. It starts as pending.
 */
fun applySifaris(state: State, account: Account, sthaniyaId: String, serviceId: String, parts: Map<String, Any>): JsonObject {
    val service = subType(state, sthaniyaId, serviceId)
    val form = service.obj("documents")!!
    val values = JsonObject()
    val documents = JsonObject()
    for (field in form.list("fields") + form.list("documents")) {
        val key = field.str("key")!!
        when (val part = parts[key]?.takeIf { it !is String || (it.isNotBlank() && it != "{}") }) {
            null -> if (field.get("required")?.asBoolean == true) throw Fail(400, "${field.str("label_en")} is required.")
            is JsonObject -> documents.add(key, part)
            else -> values.addProperty(key, part as String)
        }
    }
    val today = LocalDate.now().toString()
    val application = json(
        "id" to state.nextId(), "sthaniya_id" to sthaniyaId.toInt(), "applied_by" to account.id,
        "applicant_id" to account.citizenId, "applicantname_np" to state.citizen(account.citizenId)?.str("name_np"),
        "service_type_id" to serviceId, "servicename" to service.str("name_en"), "created_at" to today,
        "application_date_ad" to today, "is_applicant_self" to true, "is_paid" to false, "status" to true,
        "sifarish_status" to 0, "sifarishstatus" to "Pending",
    ).apply { add("values", values); add("documents", documents) }
    sifarisApplications(state).add(application)
    return application
}
