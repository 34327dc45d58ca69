// Registration requests at a palika (/sthaniya/registration/...): the caller's individual (tax payer) request, found by
// the linked citizenship, and the land, house, floor, business, rental, relative and advertisement requests per tax payer.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Base64

private val kinds = listOf("land", "house", "housefloor", "business", "rental", "relative", "advertisement")

private fun palikaOf(call: Call): JsonObject = call.param("sthaniya_id").let { id ->
    call.state.data.list("palikas").firstOrNull { it.str("sthaniya_id") == id } ?: throw Fail(404, "No palika has the id $id.")
}

/** The palika's requests of one kind ("individual" or one of [kinds]) made with this stand-in. */
private fun requests(palika: JsonObject, kind: String): JsonArray {
    val all = palika.obj("registration_requests") ?: JsonObject().also { palika.add("registration_requests", it) }
    return all.getAsJsonArray(kind) ?: JsonArray().also { all.add(kind, it) }
}

private fun JsonArray.rows() = map { it.asJsonObject }

private fun citizenship(call: Call) = call.me().links.firstOrNull { it.type == "CITIZENSHIP" }?.identityNo
    ?: throw Fail(400, "CITIZENSHIP is not linked to your account.")

/** The caller's tax payer ids at the palika: the registered record of the linked citizenship and the caller's own requests. */
private fun mine(call: Call, palika: JsonObject): List<String> {
    val citizenship = call.me().links.firstOrNull { it.type == "CITIZENSHIP" }?.identityNo
    return palika.list("taxpayers").filter { citizenship != null && it.str("citizenship_number") == citizenship }.map { it.str("tax_payer_id")!! } +
        requests(palika, "individual").rows().filter { it.get("applied_by").asInt == call.me().id }.map { it.str("tax_payer_id")!! }
}

/** The text fields of the request: a JSON body, or the parts of a multipart one (a file part gives its file name). */
private fun fields(call: Call): JsonObject {
    val boundary = call.header("Content-Type")?.takeIf { it.startsWith("multipart/") }?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) return call.body.deepCopy()
    return JsonObject().apply {
        String(call.bytes, Charsets.ISO_8859_1).split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]+)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val body = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            addProperty(name, Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                ?: String(body.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
        }
    }
}

/** The tax payer's property of a kind with the id, registered or requested; a missing one is a 400. */
private fun property(palika: JsonObject, payer: String, kind: String, registered: String, id: String): JsonObject =
    (palika.list("taxpayers").firstOrNull { it.str("tax_payer_id") == payer }?.list(registered).orEmpty() +
        requests(palika, kind).rows().filter { it.str("tax_payer_id") == payer }).firstOrNull { it.str("id") == id }
        ?: throw Fail(400, "You have no $kind with the id $id.")

private fun need(request: JsonObject, key: String) = request.str(key) ?: throw Fail(400, "$key is required.")

/** The id of an entry of the palika's lookup list; one not in the list is a 400. */
private fun lookup(palika: JsonObject, list: String, id: String) {
    if (palika.obj("lookups")?.list(list).orEmpty().none { it.str("id") == id }) throw Fail(400, "No entry of $list has the id $id.")
}

fun taxPayerRequestRoutes(router: Router) {
    // The caller's individual request at the palika, by the linked citizenship.
    router.get("/api/auth/gprs/sthaniya/registration/by_ctznship/detail", "Get tax payer registration request.", "STHANIYA_NIKAYA") { call ->
        val citizenship = citizenship(call)
        val request = requests(palikaOf(call), "individual").rows().firstOrNull { it.str("citizenship_number") == citizenship }
            ?: throw Fail(404, "You have no tax payer registration request in this palika.")
        json("success" to true, "data" to request)
    }
    // A new individual request gets a tax payer id; sending it again updates the caller's request under that id.
    router.post("/api/auth/gprs/sthaniya/registration/individual", "Register as tax payer.", "STHANIYA_NIKAYA") { call ->
        val palika = palikaOf(call)
        val citizenship = citizenship(call)
        val request = fields(call)
        if (request.str("citizenship_number") != citizenship) throw Fail(400, "The citizenship number is not the one linked to your account.")
        if (palika.list("taxpayers").any { it.str("citizenship_number") == citizenship }) throw Fail(400, "You are already a tax payer in this palika.")
        val all = requests(palika, "individual")
        val old = all.rows().firstOrNull { it.str("citizenship_number") == citizenship }
        request.addProperty("tax_payer_id", old?.get("tax_payer_id")?.asInt ?: (6000 + call.state.nextId()))
        request.addProperty("applied_by", call.me().id)
        // The photo sent is kept as its file path; a request sent again without one keeps its photo.
        request.addProperty("file_path", if (old == null || request.has("file")) "data:image/jpeg;base64," +
            Base64.getEncoder().encodeToString(filePart(call)) else old.str("file_path"))
        request.remove("file")
        old?.let { all.remove(it) }
        all.add(request)
        json("success" to true, "message" to "Your registration request has been received.", "data" to request)
    }
    // A kind's requests of the tax payer (one of the caller's).
    router.get("/api/auth/gprs/sthaniya/registration/{kind}/{taxpayerId}", "Get registration requests.", "STHANIYA_NIKAYA") { call ->
        val kind = call.param("kind").takeIf { it in kinds } ?: throw Fail(404, "No such registration: ${call.param("kind")}")
        val palika = palikaOf(call)
        val payer = call.param("taxpayerId").takeIf { it in mine(call, palika) } ?: throw Fail(403, "You are not this tax payer.")
        json("success" to true, "data" to requests(palika, kind).rows().filter { it.str("tax_payer_id") == payer })
    }
    // A request of a kind for one of the caller's tax payer ids (sent by id or by code); a house names one of the tax
    // payer's lands, a floor one of its houses, a rental its land, house or floor of the type sent, its rentee and purpose.
    // One sent with the id of the tax payer's pending request of the kind replaces it, keeping what it does not send.
    router.post("/api/auth/gprs/sthaniya/registration/{kind}", "Register property.", "STHANIYA_NIKAYA") { call ->
        val kind = call.param("kind").takeIf { it in kinds } ?: throw Fail(404, "No such registration: ${call.param("kind")}")
        val palika = palikaOf(call)
        val request = fields(call)
        // Kept under the names the app's request models read.
        mapOf("land" to ("square_ft" to "area_sqft"), "house" to ("construction_type_id" to "house_construction_type_id"),
            "housefloor" to ("construction_uses_type_id" to "uses_type_id"))[kind]?.let { (sent, kept) -> request.remove(sent)?.let { request.add(kept, it) } }
        val named = request.str("tax_payer") ?: request.str("tax_payer_id") ?: request.str("taxpayer_id")
        val payer = palika.list("taxpayers").firstOrNull { named != null && it.str("taxpayer_code") == named }?.str("tax_payer_id") ?: named
        if (payer == null || payer !in mine(call, palika)) throw Fail(400, "You are not the tax payer $named.")
        val old = request.str("id")?.let { id -> requests(palika, kind).rows().firstOrNull { it.str("tax_payer_id") == payer && it.str("id") == id }
            ?: throw Fail(400, "You have no pending $kind request with the id $id.") }
        old?.entrySet()?.forEach { (key, value) -> if (!request.has(key)) request.add(key, value) }
        when (kind) {
            "house" -> property(palika, payer, "land", "lands", need(request, "land_id"))
                .let { request.addProperty("kitta_number", it.str("kitta_number")) }
            "housefloor" -> property(palika, payer, "house", "houses", need(request, "house_id"))
                .let { request.addProperty("house_no", it.str("house_no")) }
            "rental" -> {
                val properties = listOf(Triple("land_id", "land", "lands"), Triple("house_id", "house", "houses"), Triple("floor_id", "housefloor", "house_floors"))
                val (key, of, registered) = properties.firstOrNull { request.str(it.first) != null } ?: throw Fail(400, "A rental names its land, house or floor.")
                val rented = property(palika, payer, of, registered, need(request, key))
                listOf("kitta_number", "house_no", "floor_no").forEach { name -> rented.get(name)?.let { request.add(name, it) } }
                // The property type: 1 a land, 2 a house, 3 a floor.
                val type = properties.indexOfFirst { it.first == key } + 1
                if (request.str("property_type_id") != type.toString()) throw Fail(400, "The property type of a $of is $type.")
                need(request, "rentee_name_en")
                need(request, "rentee_name_np")
                lookup(palika, "rental_purposes", need(request, "rent_purpose_id"))
            }
            // The type and nature are optional.
            "advertisement" -> listOf("advertisement_type_id" to "advertisement_types", "advertisement_nature_id" to "advertisement-natures")
                .forEach { (key, list) -> request.str(key)?.let { lookup(palika, list, it) } }
        }
        request.add("id", old?.get("id") ?: JsonPrimitive(call.state.nextId()))
        // The tax payer is kept by id under each name the request gave it.
        listOf("tax_payer", "taxpayer_id", "tax_payer_id").filter { it == "tax_payer_id" || request.has(it) }.forEach { request.addProperty(it, payer) }
        old?.let { requests(palika, kind).remove(it) }
        requests(palika, kind).add(request)
        json("success" to true, "message" to "Your registration request has been received.", "data" to request)
    }
}
