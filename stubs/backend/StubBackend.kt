// Stand-in for the app's server https://backend.nagarikapp.gov.np (HOST_IP): HTTPS on 127.0.0.1:443 with the
// self-signed certificate stubs/backend.p12; stubs/hosts points the host name here. A JUnit rule: every test gets
// a fresh server whose state is read again from stubs/data.json. Each area registers its routes in its own file.
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.rules.ExternalResource
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubBackend : ExternalResource() {
    lateinit var state: State
        private set
    private val router = Router()
    private lateinit var server: HttpsServer

    init {
        registrationRoutes(router)
        serviceRoutes(router)
        identityRoutes(router)
        irdRoutes(router)
        dashboardRoutes(router)
        gunasoRoutes(router)
        citRoutes(router)
        pfSsfRoutes(router)
        loksewaRoutes(router)
        educationRoutes(router)
        palikaRoutes(router)
        palikaLookupRoutes(router)
        taxPayerRequestRoutes(router)
        eserviceRoutes(router)
        sifarisRoutes(router)
    }

    public override fun before() {
        state = State.load(File("stubs/data.json"))
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File("stubs/backend.p12").inputStream().use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, password) }.keyManagers
        // No provider name: under Robolectric's Conscrypt this is Conscrypt, as on the app's side ("SunJSSE" fails there).
        val tls = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/") { exchange -> try { serve(exchange) } finally { exchange.close() } }
        server.createContext("/gprs/files/banners/") { exchange -> try { banner(exchange) } finally { exchange.close() } }
        server.start()
    }

    public override fun after() = server.stop(0)

    /** A banner image that the banner list names, from stubs/files/banners. */
    private fun banner(exchange: HttpExchange) {
        val file = File("stubs/files/banners", exchange.requestURI.path.substringAfterLast('/'))
        if (exchange.requestMethod != "GET" || !file.isFile) return exchange.sendResponseHeaders(404, -1)
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    private fun serve(exchange: HttpExchange) {
        val (route, path) = router.find(exchange.requestMethod, exchange.requestURI.rawPath) ?: (null to emptyMap())
        val call = Call(exchange, state, path)
        var status = 200
        var reply: JsonElement
        try {
            if (route == null) throw Fail(404, "No such service: ${exchange.requestMethod} ${exchange.requestURI.rawPath}")
            if (route.pattern.startsWith("/api/auth/")) call.me()
            reply = route.handler(call)
        } catch (fail: Fail) {
            status = fail.status
            reply = JsonObject().apply { addProperty("message", fail.message) }
        } catch (e: Exception) {
            e.printStackTrace()
            status = 500
            reply = JsonObject().apply { addProperty("message", "Server error: $e") }
        }
        if (route != null) call.account?.let { state.log(it, call, route, status < 400) }
        val body = Gson().toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        call.cookie?.let { exchange.responseHeaders.add("Set-Cookie", "SESSION=$it; Path=/; HttpOnly") }
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }
}

/** A reply with an error status; its text goes out under "message", the key the app's error handler reads. */
class Fail(val status: Int, message: String) : Exception(message)

/** One route: method, path pattern with {name} placeholders, the label and service it is logged under in "my activity". */
class Route(val method: String, val pattern: String, val activity: String, val service: String, val handler: (Call) -> JsonElement) {
    private val regex = Regex("^" + pattern.replace(Regex("\\{\\w+}"), "([^/]+)") + "$")
    private val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()

    fun match(method: String, rawPath: String): Map<String, String>? =
        if (method != this.method) null
        else regex.find(rawPath)?.let { m -> names.zip(m.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap() }
}

class Router {
    private val routes = mutableListOf<Route>()

    fun get(pattern: String, activity: String, service: String, handler: (Call) -> JsonElement) {
        routes += Route("GET", pattern, activity, service, handler)
    }

    fun post(pattern: String, activity: String, service: String, handler: (Call) -> JsonElement) {
        routes += Route("POST", pattern, activity, service, handler)
    }

    /** The route and its placeholder values; a literal path wins over a placeholder (".../districts" over ".../{mobile_number}"). */
    fun find(method: String, rawPath: String): Pair<Route, Map<String, String>>? =
        routes.mapNotNull { route -> route.match(method, rawPath)?.let { route to it } }.minByOrNull { it.second.size }
}

/** One request: its path placeholders, query, JSON body and headers, and the account its session cookie names. */
class Call(val exchange: HttpExchange, val state: State, val path: Map<String, String>) {
    val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    val bytes: ByteArray = exchange.requestBody.readBytes()
    val text: String = bytes.toString(Charsets.UTF_8)
    val body: JsonObject by lazy {
        if (text.isBlank()) JsonObject() else JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }
    var account: Account? = header("Cookie")?.split(";")?.map { it.trim() }
        ?.firstOrNull { it.startsWith("SESSION=") }?.let { state.sessions[it.removePrefix("SESSION=")] }

    /** A session id to send back in Set-Cookie. */
    var cookie: String? = null

    /** The service this request is logged under, where the request names it. */
    var service: String? = null

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun param(name: String): String = path[name] ?: query[name] ?: body.str(name) ?: throw Fail(400, "$name is required.")

    fun me(): Account = account ?: throw Fail(403, "Your session has ended. Please restart the app.")
}

fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonObject.list(key: String): List<JsonObject> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()

fun json(vararg pairs: Pair<String, Any?>): JsonObject = Gson().toJsonTree(mapOf(*pairs)).asJsonObject

fun array(items: List<Any?>): JsonElement = Gson().toJsonTree(items)
