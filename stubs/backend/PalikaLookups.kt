// The palika's lookup lists (/sthaniya/resources/...): the named lists of the palika's "lookups", narrowed by the
// query fields they carry (zone_id, district_id); provinces, districts (by their palika-side ids) and vdc_mun from the
// place registries; settings.
package backend

import com.google.gson.JsonObject

private fun palikaOf(call: Call): JsonObject = call.param("sthaniya_id").let { id ->
    call.state.data.list("palikas").firstOrNull { it.str("sthaniya_id") == id } ?: throw Fail(404, "No palika has the id $id.")
}

/** A place of the registries in the lookup shape (id, name_en, name_np). */
private fun place(row: JsonObject, id: String) = json("id" to row.get(id).asInt, "name_en" to row.str("name_en"), "name_np" to row.str("name_np"))

private fun districts(call: Call, province: String?) = json("data" to call.state.data.list("districts")
    .filter { province == null || it.str("province_id") == province }.map { place(it, "sthaniya_district_id") }, "success" to true)

fun palikaLookupRoutes(router: Router) {
    router.get("/api/auth/gprs/sthaniya/resources/{kind}", "Get palika lookups.", "STHANIYA_NIKAYA") { call ->
        val kind = call.param("kind")
        val rows = palikaOf(call).obj("lookups")?.list(kind) ?: throw Fail(404, "No such list: $kind")
        val filters = call.query - "sthaniya_id"
        json("data" to rows.filter { row -> filters.all { (key, value) -> row.str(key) == null || row.str(key) == value } }, "success" to true)
    }
    router.get("/api/auth/gprs/sthaniya/resources/provinces", "Get provinces.", "STHANIYA_NIKAYA") { call ->
        palikaOf(call)
        json("data" to call.state.data.list("provinces").map { place(it, "id") }, "success" to true)
    }
    router.get("/api/auth/gprs/sthaniya/resources/districts", "Get districts.", "STHANIYA_NIKAYA") { call ->
        palikaOf(call)
        districts(call, null)
    }
    router.get("/api/auth/gprs/sthaniya/resources/districts/{provinceId}", "Get districts.", "STHANIYA_NIKAYA") { call ->
        palikaOf(call)
        districts(call, call.param("provinceId"))
    }
    router.get("/api/auth/gprs/sthaniya/resources/vdc_mun", "Get municipalities.", "STHANIYA_NIKAYA") { call ->
        palikaOf(call)
        // The district by its palika-side id; its municipalities are the registry's under its code.
        val district = call.state.data.list("districts").firstOrNull { it.str("sthaniya_district_id") == call.param("district_id") }?.str("code")
        json("data" to call.state.data.list("municipalities").filter { it.str("district_code") == district }.map { place(it, "code") },
            "success" to true)
    }
    router.get("/api/auth/gprs/sthaniya/resources/palika_settings", "Get palika settings.", "STHANIYA_NIKAYA") { call ->
        json("data" to palikaOf(call).obj("settings"), "success" to true)
    }
}
