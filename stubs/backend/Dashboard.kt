// The account's own pages: "my activity" (the request log, by date and page), its devices (one per code verification
// that signed it in, until removed), the profile photo, and logout.
package backend

import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import java.util.WeakHashMap

/** What these pages keep per account: the uploaded photo and the devices removed. */
private class Extra {
    var photo: ByteArray? = null
    val removedDevices = mutableSetOf<String>()
}

private val extras = WeakHashMap<Account, Extra>()

private val Account.extra get() = extras.getOrPut(this) { Extra() }

/** The profile's "profile_image": the uploaded photo as a data URL, which the app's image loader shows. */
fun photoUrl(account: Account): String? =
    account.extra.photo?.let { "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(it) }

/** A device for each code verification that signed the account in (model MyDevices). */
private fun devices(account: Account): List<JsonObject> =
    account.activities.filter { it.str("activity") == "Verify token." && it.str("responseType") == "Success" }
        .filter { it.str("id") !in account.extra.removedDevices }
        .map {
            json(
                "citizen_device_detail_id" to it.str("id"), "device_name" to it.str("browserName"),
                "app_version" to it.str("appVersion"), "device_added_date" to it.get("createdDate").asLong.toString(),
                "device_status" to "ACTIVE", "status" to "ACTIVE",
            )
        }

/** The file part of a multipart body: the bytes between the part's blank line and the next boundary. */
fun filePart(call: Call): ByteArray {
    val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() }
        ?: throw Fail(400, "Please send the photo as a file.")
    val text = String(call.bytes, Charsets.ISO_8859_1)
    val part = text.split("--$boundary").firstOrNull { it.contains("filename=") }
        ?: throw Fail(400, "Please send the photo as a file.")
    return part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
}

private fun savePhoto(call: Call): JsonObject {
    call.me().extra.photo = filePart(call)
    return json("documentUrl" to photoUrl(call.me()), "documentType" to "PHOTO")
}

fun dashboardRoutes(router: Router) {
    router.get("/api/auth/gprs/my_activity", "Fetch my activity.", "MY_ACTIVITY") { call ->
        val from = LocalDate.parse(call.param("from"))
        val to = LocalDate.parse(call.param("to"))
        val page = call.param("page").toInt()
        val size = call.param("size").toInt()
        val rows = call.me().activities.filter {
            val day = Instant.ofEpochMilli(it.get("createdDate").asLong).atZone(ZoneId.systemDefault()).toLocalDate()
            !day.isBefore(from) && !day.isAfter(to)
        }
        json(
            "page" to page, "totalResult" to rows.size, "totalPages" to (rows.size + size - 1) / size,
            "results" to rows.drop(page * size).take(size),
        )
    }
    router.get("/api/auth/gprs/device/", "Get devices.", "DEVICE") { call ->
        array(devices(call.me()))
    }
    router.post("/api/auth/gprs/device/remove/{device_id}", "Remove device.", "DEVICE") { call ->
        val me = call.me()
        val id = call.param("device_id")
        if (devices(me).none { it.str("citizen_device_detail_id") == id }) throw Fail(400, "No device of yours has this id.")
        me.extra.removedDevices += id
        json("code" to 200, "message" to "The device is removed.")
    }
    router.get("/api/auth/gprs/document", "Get photo.", "PROFILE") { call ->
        json("documentUrl" to photoUrl(call.me()), "documentType" to "PHOTO")
    }
    router.post("/api/auth/gprs/document", "Upload photo.", "PROFILE") { call -> savePhoto(call) }
    router.post("/api/auth/gprs/document/update", "Update photo.", "PROFILE") { call ->
        if (call.me().extra.photo == null) throw Fail(400, "You have no photo to update.")
        savePhoto(call)
    }
    // Ends the session the request's cookie names; the app then registers the number again.
    router.post("/api/v1/logout", "Logout.", "LOGOUT") { call ->
        call.account?.let { account -> account.session?.let { call.state.sessions.remove(it) }; account.session = null }
        json("code" to 200, "message" to "You are logged out.")
    }
}
