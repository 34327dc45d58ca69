// The palikas (local governments): the list by page with a search by name, several by id (the user's linked
// palikas), a palika's statistics and its employees or elected representatives; and the banners of the palika home.
package backend

import com.google.gson.JsonObject
import java.util.Locale

/** The palika of the id; a missing one (or an id never filled in) is a 404. */
private fun palika(state: State, id: String): JsonObject =
    state.data.list("palikas").firstOrNull { it.str("sthaniya_id") == id } ?: throw Fail(404, "No palika has the id $id.")

/** The palika as the app's SthaniyaList.Sthaniya: its municipality, district and province from the place registries. */
private fun sthaniya(state: State, palika: JsonObject): JsonObject {
    val municipality = state.municipality(palika.str("municipality_code")!!)!!
    val district = state.district(municipality.str("district_code")!!)!!
    val province = state.data.list("provinces").first { it.str("id") == district.str("province_id") }
    return json(
        "sthaniya_id" to palika.get("sthaniya_id").asInt,
        "municipality" to json(
            "municipality_id" to municipality.get("code").asInt, "district_id" to district.get("code").asInt,
            "name_eng" to municipality.str("name_en"), "name_nep" to municipality.str("name_np"),
        ),
        "district" to json(
            "district_id" to district.get("code").asInt, "state_id" to province.get("id").asInt,
            "name_english" to district.str("name_en"), "name_nepali" to district.str("name_np"),
        ),
        "state" to json(
            "state_id" to province.get("id").asInt, "state_name_eng" to province.str("name_en"),
            "state_name_nep" to province.str("name_np"),
        ),
    )
}

fun palikaRoutes(router: Router) {
    // Palikas whose name (English or Nepali) holds the query, by page of the given size; page 0 is the first.
    router.get("/api/auth/gprs/sthaniya", "Get palikas.", "STHANIYA_NIKAYA") { call ->
        val page = call.param("page").toInt()
        val size = call.param("size").toInt()
        val query = (call.query["query"] ?: "").trim().lowercase(Locale.ROOT)
        val rows = call.state.data.list("palikas").map { sthaniya(call.state, it) }.filter { row ->
            val names = row.obj("municipality")!!
            listOf(names.str("name_eng"), names.str("name_nep")).any { it?.lowercase(Locale.ROOT)?.contains(query) == true }
        }
        json(
            "page" to page, "totalResult" to rows.size, "totalPages" to (rows.size + size - 1) / size,
            "results" to rows.drop(page * size).take(size),
        )
    }
    router.get("/api/auth/gprs/sthaniya/group", "Get palikas by id.", "STHANIYA_NIKAYA") { call ->
        val ids = call.param("sthaniya_ids").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .ifEmpty { throw Fail(400, "sthaniya_ids is required.") }
        array(ids.map { sthaniya(call.state, palika(call.state, it)) })
    }
    router.get("/api/auth/gprs/sthaniya/resources/palika_statistics", "Get palika statistics.", "STHANIYA_NIKAYA") { call ->
        json("data" to palika(call.state, call.param("sthaniya_id")).obj("statistics"), "success" to true)
    }
    // Elected representatives (is_representative=true) or the staff (false) of the palika.
    router.get("/api/auth/gprs/sthaniya/resources/employees", "Get palika employees.", "STHANIYA_NIKAYA") { call ->
        val representatives = call.param("is_representative").toBoolean()
        val employees = palika(call.state, call.param("sthaniya_id")).list("employees")
        json("data" to employees.filter { it.get("is_representative")?.asBoolean == representatives }, "success" to true)
    }
    router.get("/gprs/files/banner.json", "Get banners.", "BANNER") { call ->
        call.state.data.get("banners")
    }
}
