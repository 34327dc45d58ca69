// The services linked to an account: validate (a type's link, or all its links), unlink, and the PAN check,
// which looks the linked citizenship up in the PAN registry.
package backend

fun serviceRoutes(router: Router) {
    router.get("/api/auth/gprs/service/validate/{serviceType}", "Validate service.", "service_validation") { call ->
        links(call).first().toJson()
    }
    router.get("/api/auth/gprs/service/validate/{serviceType}/all", "Validate service.", "service_validation") { call ->
        array(links(call).map { it.toJson() })
    }
    router.post("/api/auth/gprs/unlink/{identityDetailId}", "Unlink service.", "UNLINK") { call ->
        val me = call.me()
        val link = me.links.firstOrNull { it.id.toString() == call.param("identityDetailId") }
            ?: throw Fail(400, "No service linked to your account has this id.")
        me.links.remove(link)
        call.service = link.type
        json("code" to 200, "message" to "${link.type} is unlinked from your account.")
    }
    router.get("/api/auth/gprs/ird/check-pan", "Check PAN.", "PAN") { call ->
        val citizenship = call.me().links.firstOrNull { it.type == "CITIZENSHIP" }
            ?: throw Fail(400, "CITIZENSHIP is not linked to your account.")
        val pan = call.state.citizens.mapNotNull { it.obj("pan") }.firstOrNull { it.str("CitizenshipNo") == citizenship.identityNo }
        if (pan == null) json("code" to 24, "message" to "No PAN is registered with your citizenship.")
        else json("code" to 23, "message" to "The PAN ${pan.str("PAN")} is registered with your citizenship.", "panNumber" to pan.str("PAN"))
    }
}

/** The caller's links of the type in the path; a type not linked is the 400 that the app reads as "not linked". */
private fun links(call: Call): List<Link> {
    val type = call.param("serviceType")
    return call.me().links.filter { it.type == type }.ifEmpty { throw Fail(400, "$type is not linked to your account.") }
}
