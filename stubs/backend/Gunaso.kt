// Complaints (mero_gunaso): the complaint forms with their fields (search by name, paging), the address lists the
// forms' address field picks from, complaints filed on a form (stored with a ticket number), listed per user (my)
// and for all (public) by date and page, a complaint's detail with its field values and actions, and its download.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private fun forms(state: State) = state.data.list("complaint_forms")

private fun form(state: State, id: String) = forms(state).firstOrNull { it.get("id").asString == id }
    ?: throw Fail(404, "No complaint form has the id $id.")

/** The complaints filed with this stand-in, newest last. */
fun complaints(state: State): JsonArray =
    state.data.getAsJsonArray("complaints") ?: JsonArray().also { state.data.add("complaints", it) }

/** A form in the list (model Form.FormBean): without its fields. */
private fun formBean(form: JsonObject) = form.deepCopy().apply { remove("fields") }

/** A place of the address lists (models Address/AddressSingle .AddressBean). */
private fun place(id: Int, record: JsonObject) = json("id" to id, "name" to record.str("name_en"), "name_np" to record.str("name_np"))

private fun province(state: State, id: String) = state.data.list("provinces").firstOrNull { it.get("id").asString == id }
    ?: throw Fail(404, "No state has the id $id.")

private fun district(state: State, id: String) = state.district(id) ?: throw Fail(404, "No district has the id $id.")

private fun municipality(state: State, id: String) = state.municipality(id) ?: throw Fail(404, "No municipality has the id $id.")

/** The named parts of a multipart/form-data body: text parts by value, file parts by file name. */
private fun parts(call: Call): Map<String, String> {
    val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) throw Fail(400, "The complaint must be sent as multipart/form-data.")
    return call.text.split("--$boundary").mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("name=\"([^\"]+)\"").find(head)?.groupValues?.get(1)
        val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        name?.let { it to (file ?: part.substringAfter("\r\n\r\n").removeSuffix("\r\n")) }
    }.toMap()
}

/**
 * Files a complaint on the form for the account: the values are checked against the form's fields (required ones
 * present) and kept under "field_<id>"; a multi-select value is its list of options, an address its JSON text.
 * The complaint is handled by the municipality of its address, and its first action tells that.
 */
fun fileComplaint(state: State, account: Account, formId: String, values: Map<String, String>): JsonObject {
    val form = form(state, formId)
    val record = JsonObject()
    for (field in form.list("fields")) {
        val key = "field_" + field.get("id").asString
        val value = values[key]?.takeIf { it.isNotBlank() && it != "[]" && it != "{}" }
        if (value == null) {
            if (field.get("required")?.asInt == 1) throw Fail(400, field.str("error_message") ?: "${field.str("name")} is required.")
            continue
        }
        if (field.str("field_type") == "multi_select") record.add(key, JsonParser.parseString(value))
        else record.addProperty(key, value)
    }
    val city = form.list("fields").filter { it.str("field_type") == "full_address" }
        .mapNotNull { record.str("field_" + it.get("id").asString) }
        .mapNotNull { JsonParser.parseString(it).asJsonObject.str("city") }
        .mapNotNull { state.municipality(it) }.firstOrNull()
    val id = state.nextId()
    val now = LocalDateTime.now()
    val ticket = "HS-${now.year}-%05d".format(id)
    val office = city?.str("name_np") ?: "N/A"
    val complaint = json(
        "id" to id, "form_id" to form.get("id").asInt, "ticket_number" to ticket, "mobile" to account.mobile,
        "created_at" to now.format(stamp), "do_not_disclose" to 0, "source" to "APP", "complain_priority" to "normal",
        "status" to "2", "office_name_np" to office,
    )
    complaint.add("form_record", record)
    complaint.add("actions", array(listOf(json(
        "id" to state.nextId(), "action_type" to "Processing", "action_title" to "Complaint registered",
        "description" to "The complaint is registered with the ticket number $ticket and sent to $office.",
        "action_user" to json("name" to "Hello Sarkar", "office_name" to office), "created_at" to now.format(stamp),
    ))))
    complaints(state).add(complaint)
    return complaint
}

private fun complainer(state: State, mobile: String): JsonObject {
    val account = state.accounts.first { it.mobile == mobile }
    val citizen = state.citizen(account.citizenId)
    return json(
        "id" to account.id, "name" to citizen?.str("name_en"), "name_np" to citizen?.str("name_np"), "mobile" to mobile,
        "name_final" to citizen?.str("name_en"),
    )
}

/** A complaint as a row of the lists (model Complain.LogsBean). */
private fun logsBean(state: State, complaint: JsonObject) = json(
    "id" to complaint.get("id").asInt, "form_id" to complaint.get("form_id").asInt,
    "form_name" to form(state, complaint.get("form_id").asString).str("name"),
    "office_name_np" to complaint.str("office_name_np"), "created_at" to complaint.str("created_at"),
    "do_not_disclose" to complaint.get("do_not_disclose").asInt, "source" to complaint.str("source"),
    "complain_priority" to complaint.str("complain_priority"), "status" to complaint.str("status"),
    "complainer" to complainer(state, complaint.str("mobile")!!),
)

/** One page (0-based) of the complaints filed between the query's from and to dates, newest first (model Complain). */
private fun page(call: Call, chosen: (JsonObject) -> Boolean): JsonObject {
    val from = LocalDate.parse(call.param("from"))
    val to = LocalDate.parse(call.param("to"))
    val page = call.param("page").toInt()
    val length = call.param("length").toInt()
    val rows = complaints(call.state).map { it.asJsonObject }.filter(chosen).filter {
        val day = LocalDate.parse(it.str("created_at")!!.substringBefore(' '))
        !day.isBefore(from) && !day.isAfter(to)
    }.reversed()
    val shown = rows.drop(page * length).take(length)
    return json(
        "data" to shown.map { logsBean(call.state, it) },
        "meta" to json(
            "current_page" to page, "per_page" to length, "total" to rows.size,
            "last_page" to maxOf(0, (rows.size + length - 1) / length - 1),
            "from" to page * length + 1, "to" to page * length + shown.size,
        ),
    )
}

/** The complaint with the path's id, if the caller filed it or it is public. */
private fun complaint(call: Call, key: String): JsonObject {
    val id = call.param(key)
    return complaints(call.state).map { it.asJsonObject }
        .firstOrNull { it.get("id").asString == id && (it.str("mobile") == call.me().mobile || it.get("do_not_disclose").asInt == 0) }
        ?: throw Fail(404, "No complaint you can see has the id $id.")
}

fun gunasoRoutes(router: Router) {
    router.get("/api/auth/gprs/mero_gunaso/forms", "Fetch complain forms.", "GUNASO") { call ->
        val query = (call.query["query"] ?: "").trim()
        val page = call.param("page").toInt()
        val length = call.param("length").toInt()
        val found = forms(call.state).filter {
            it.str("name")!!.contains(query, true) || it.str("name_en")!!.contains(query, true)
        }
        json("data" to found.drop(page * length).take(length).map(::formBean))
    }
    router.get("/api/auth/gprs/mero_gunaso/forms/{formId}", "Fetch complain form.", "GUNASO") { call ->
        json("data" to form(call.state, call.param("formId")))
    }
    router.get("/api/auth/gprs/mero_gunaso/states", "Get states.", "GUNASO") { call ->
        json("data" to call.state.data.list("provinces").map { place(it.get("id").asInt, it) })
    }
    router.get("/api/auth/gprs/mero_gunaso/states/{state_id}", "Get state.", "GUNASO") { call ->
        val province = province(call.state, call.param("state_id"))
        json("data" to place(province.get("id").asInt, province))
    }
    router.get("/api/auth/gprs/mero_gunaso/states/{state_id}/districts", "Get districts.", "GUNASO") { call ->
        val id = province(call.state, call.param("state_id")).get("id").asString
        json("data" to call.state.data.list("districts").filter { it.str("province_id") == id }.map { place(it.get("code").asInt, it) })
    }
    router.get("/api/auth/gprs/mero_gunaso/districts/{district_id}", "Get district.", "GUNASO") { call ->
        val district = district(call.state, call.param("district_id"))
        json("data" to place(district.get("code").asInt, district))
    }
    router.get("/api/auth/gprs/mero_gunaso/districts/{district_id}/municipalities", "Get municipalities.", "GUNASO") { call ->
        val code = district(call.state, call.param("district_id")).get("code").asString
        json("data" to call.state.data.list("municipalities").filter { it.str("district_code") == code }.map { place(it.get("code").asInt, it) })
    }
    router.get("/api/auth/gprs/mero_gunaso/municipalities/{municipality_id}", "Get municipality.", "GUNASO") { call ->
        val municipality = municipality(call.state, call.param("municipality_id"))
        json("data" to place(municipality.get("code").asInt, municipality))
    }
    router.post("/api/auth/gprs/mero_gunaso/complains", "Post new complain.", "GUNASO") { call ->
        val values = parts(call)
        val formId = values["form_id"] ?: throw Fail(400, "form_id is required.")
        val complaint = fileComplaint(call.state, call.me(), formId, values)
        json("data" to logsBean(call.state, complaint).apply { addProperty("ticket_number", complaint.str("ticket_number")) })
    }
    router.get("/api/auth/gprs/mero_gunaso/my_complains", "Fetch my complains.", "GUNASO") { call ->
        val me = call.me()
        page(call) { it.str("mobile") == me.mobile }
    }
    router.get("/api/auth/gprs/mero_gunaso/public_complains", "Fetch public complains.", "GUNASO") { call ->
        page(call) { it.get("do_not_disclose").asInt == 0 }
    }
    router.get("/api/auth/gprs/mero_gunaso/complains/{complain_id}", "Fetch complain detail.", "GUNASO") { call ->
        val complaint = complaint(call, "complain_id")
        val form = form(call.state, complaint.get("form_id").asString)
        json("data" to json(
            "id" to complaint.get("id").asInt, "form" to form, "created_at" to complaint.str("created_at"),
            "form_record" to complaint.obj("form_record"), "do_not_disclose" to complaint.get("do_not_disclose").asInt,
            "source" to complaint.str("source"), "ticket_number" to complaint.str("ticket_number"),
            "status" to complaint.str("status"), "complainer" to complainer(call.state, complaint.str("mobile")!!),
            "actions" to complaint.get("actions"),
        ))
    }
    // The link to the complaint's document, on the host the app called.
    router.get("/api/auth/gprs/mero_gunaso/complain/{id}/download", "Download complain.", "GUNASO") { call ->
        val complaint = complaint(call, "id")
        json("url" to "https://${call.header("Host")}/api/auth/gprs/mero_gunaso/complain/${complaint.get("id").asString}/document")
    }
    // The document: the complaint's ticket number, form and field values.
    router.get("/api/auth/gprs/mero_gunaso/complain/{id}/document", "Download complain document.", "GUNASO") { call ->
        val complaint = complaint(call, "id")
        json(
            "ticket_number" to complaint.str("ticket_number"), "form" to form(call.state, complaint.get("form_id").asString).str("name"),
            "form_record" to complaint.obj("form_record"),
        )
    }
}
