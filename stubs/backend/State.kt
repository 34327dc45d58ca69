// The stand-in's state, all in memory: the registries read from stubs/data.json, the app accounts (seeded there or
// made by registration) with their linked services, the sessions, the codes sent to mobile numbers, the activity log.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.File
import java.util.UUID

class State(val data: JsonObject, val accounts: MutableList<Account>) {
    val sessions = mutableMapOf<String, Account>()

    /** The last code sent to each mobile number: the stand-in's SMS outbox, which a test reads to enter the code. */
    val codes = mutableMapOf<String, String>()
    private var lastId = 0

    fun nextId() = ++lastId

    val citizens get() = data.list("citizens")

    fun citizen(id: Int?) = citizens.firstOrNull { it.get("id").asInt == id }

    fun district(code: String) = data.list("districts").firstOrNull { it.str("code") == code }

    fun municipality(code: String) = data.list("municipalities").firstOrNull { it.str("code") == code }

    /** A fresh session for the account; the reply sends it in Set-Cookie and the app sends it back as its Cookie. */
    fun startSession(account: Account): String {
        account.session?.let { sessions.remove(it) }
        return UUID.randomUUID().toString().also { account.session = it; sessions[it] = account }
    }

    /** Links a service record to the account, once: the IdentityDetail that validate lists and unlink removes. */
    fun link(account: Account, type: String, identityNo: String, extra: String? = null): Link =
        account.links.firstOrNull { it.type == type && it.identityNo == identityNo }
            ?: Link(type, identityNo, extra).also { it.id = nextId(); account.links += it }

    /** One row of the account's "my activity" list (model MyActivity.MyActivityBean). */
    fun log(account: Account, call: Call, route: Route, success: Boolean) {
        account.activities += json(
            "id" to nextId().toString(), "userName" to account.mobile, "mobileNumber" to account.mobile,
            "fullName" to citizen(account.citizenId)?.str("name_en"), "browserName" to call.header("device_type"),
            "channel" to call.header("device_type"), "ip" to call.exchange.remoteAddress.address.hostAddress,
            "appVersion" to call.header("app_version"), "activity" to route.activity, "requestType" to route.method,
            "serviceName" to (call.service ?: route.service), "responseType" to if (success) "Success" else "Failure",
            "createdDate" to System.currentTimeMillis(),
        )
    }

    companion object {
        fun load(file: File): State {
            val data = JsonParser.parseString(file.readText()).asJsonObject
            val accounts = Gson().fromJson(data.get("accounts"), Array<Account>::class.java).toMutableList()
            return State(data, accounts).apply {
                for (account in accounts) {
                    account.id = nextId()
                    account.links.forEach { it.id = nextId() }
                    account.session?.let { sessions[it] = account }
                }
            }
        }
    }
}

/** An app user: a mobile number, verified with a code, then tied to a citizen by an identity document. */
class Account(
    @SerializedName("mobile_number") val mobile: String = "",
    @SerializedName("citizen_id") var citizenId: Int? = null,
    @SerializedName("verified_by") var verifiedBy: String? = null,
    var session: String? = null,
    val links: MutableList<Link> = mutableListOf(),
) {
    var id = 0

    /** Issued at code verification; identity verification sends it back as "token". */
    var verificationToken: String? = null

    /** The citizen that identity verification matched, until the details found are confirmed. */
    var pendingCitizen: Int? = null
    val corrections = mutableListOf<JsonObject>()
    val activities = mutableListOf<JsonObject>()
}

/** A service linked to an account; the app's IdentityDetail {id, identityNo, extra}. */
class Link(
    val type: String = "",
    @SerializedName("identity_no") val identityNo: String = "",
    val extra: String? = null,
) {
    var id = 0

    fun toJson() = json("id" to id, "identityNo" to identityNo, "extra" to extra)
}
