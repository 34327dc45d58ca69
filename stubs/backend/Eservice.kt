// A palika's e-services for its tax payers (/sthaniya/eservice/...): the caller's tax payer record, found by a linked
// identity document or by the citizenship alone, its land, houses, floors, businesses, rentals, relatives, advertisements,
// taxes to pay and paid, and the counts per tax payer.
package backend

import com.google.gson.JsonObject

/** The identity documents a tax payer record names, by the link type that carries each. */
private val documents = mapOf("CITIZENSHIP" to "citizenship_number", "VOTER_ID" to "voter_card_number", "PASSPORT" to "passport_number")

private fun taxpayers(call: Call): List<JsonObject> = call.param("sthaniya_id").let { id ->
    call.state.data.list("palikas").firstOrNull { it.str("sthaniya_id") == id }?.list("taxpayers") ?: throw Fail(404, "No palika has the id $id.")
}

/** The caller's tax payer record in the palika: one whose document of a linked type (of [types]) is the linked number. */
private fun taxpayer(call: Call, types: Collection<String> = documents.keys): JsonObject {
    val links = call.me().links.filter { it.type in types }
    return taxpayers(call).firstOrNull { payer -> links.any { payer.str(documents.getValue(it.type)) == it.identityNo } }
        ?: throw Fail(404, "You are not registered as a tax payer in this palika.")
}

fun eserviceRoutes(router: Router) {
    router.get("/api/auth/gprs/sthaniya/eservice/detail", "Get tax payer detail.", "STHANIYA_NIKAYA") { call -> taxpayer(call) }
    router.get("/api/auth/gprs/sthaniya/eservice/detail_by_ctzn", "Get tax payer detail.", "STHANIYA_NIKAYA") { call ->
        if (call.me().links.none { it.type == "CITIZENSHIP" }) throw Fail(400, "CITIZENSHIP is not linked to your account.")
        taxpayer(call, listOf("CITIZENSHIP"))
    }
    // The records of each kind under the names the tax payer record keeps them.
    mapOf("land" to "lands", "house" to "houses", "house_floor" to "house_floors", "rental" to "rentals", "business" to "businesses",
        "advertisement" to "advertisements", "relatives" to "relatives", "tax_to_pay" to "tax_to_pay", "tax_paid" to "tax_paid",
    ).forEach { (path, key) ->
        router.get("/api/auth/gprs/sthaniya/eservice/$path", "Get tax payer records.", "STHANIYA_NIKAYA") { call -> array(taxpayer(call).list(key)) }
    }
    router.get("/api/auth/gprs/sthaniya/resources/taxpayer_statistics/{taxpayerId}", "Get tax payer statistics.", "STHANIYA_NIKAYA") { call ->
        val payer = taxpayers(call).firstOrNull { it.str("tax_payer_id") == call.param("taxpayerId") }
            ?: throw Fail(404, "No tax payer has the id ${call.param("taxpayerId")}.")
        json("data" to mapOf("land_count" to payer.list("lands").size, "house_count" to payer.list("houses").size,
            "business_count" to payer.list("businesses").size, "rent_count" to payer.list("rentals").size,
            "relatives_count" to payer.list("relatives").size), "success" to true)
    }
}
