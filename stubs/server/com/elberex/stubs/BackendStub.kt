/*
 * Stand-in for the learning site's API, which can't be had here: a small HTTP server on this
 * machine with only the endpoints the app calls. Its state lives in memory, seeded from the JSON
 * files in stubs/data (one per module, their top-level keys merged); what the app sends changes
 * what later calls return. It also serves the seed's pictures, stubs/data/img, at its own address,
 * which stands for `{{stub}}` in the seed, and the files sent to it at `files/<token>/<name>`.
 */
package com.elberex.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class BackendStub(private val data: File = File(System.getProperty("elberex.stubs", "stubs"), "data")) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    /** The whole state: the seed files' top-level keys. */
    val state = JsonObject().apply {
        data.listFiles { file -> file.extension == "json" }.orEmpty().sorted().forEach { file ->
            JsonParser.parseString(file.readText().replace("{{stub}}", url)).asJsonObject.entrySet().forEach { (key, value) -> add(key, value) }
        }
    }

    /**
     * One endpoint: [handle] gets the path's groups and the JSON body, and returns the `success`
     * payload, or throws [ApiError].
     */
    class Route(val method: String, val path: Regex, val handle: (MatchResult, JsonElement?) -> Any?)

    class ApiError(val status: Int, val code: Int, message: String, val log: Any? = null) : Exception(message)

    private val routes = mutableListOf<Route>()

    init {
        route("GET", "configuration") { _, _ -> state["configuration"] }
        route("GET", "user") { _, _ -> state["user"] }
        route("GET", "favorites") { _, _ -> state["favorites"] }
        route("PUT", "favorites/([^/]+)/(\\d+)") { match, body ->
            val favorites = state.getAsJsonArray("favorites")
            val key = "${match.groupValues[1]}:${match.groupValues[2]}"
            favorites.removeAll { it.asJsonObject["key"]?.asString == key }
            val bean = body!!.asJsonObject
            if (bean["isFavorite"]?.asBoolean == true) favorites.add(bean.deepCopy().apply { remove("isFavorite") })
            null
        }
        myteamRoutes()
        profileRoutes()
        learningProgramsRoutes()
        messagesRoutes()
        resultsRoutes()
        tasksRoutes()
        server.createContext("/") { exchange -> answer(exchange) }
        server.createContext("/img/") { exchange -> send(exchange, File(data, exchange.requestURI.path).takeIf { it.isFile }?.readBytes()) }
        server.createContext("/files/") { exchange -> send(exchange, synchronized(state) { uploads[exchange.requestURI.path.split('/')[2]] }) }
    }

    /** The bytes of each file sent to `files`, by its token. */
    val uploads = mutableMapOf<String, ByteArray>()

    fun route(method: String, path: String, handle: (MatchResult, JsonElement?) -> Any?) {
        routes += Route(method, Regex(path), handle)
    }

    /** The seed's list under [key]. */
    fun list(key: String): JsonArray = state.getAsJsonArray(key)

    fun start(): BackendStub = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val raw = exchange.requestBody.readBytes()
        current.set(Request(exchange.requestURI.rawQuery, raw, exchange.requestHeaders.getFirst("Content-Type")))
        delays.entries.firstOrNull { Regex(it.key).matches(path) }?.let { Thread.sleep(it.value) }
        val body = raw.decodeToString().takeIf { it.isNotBlank() }
            ?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
        val route = routes.firstNotNullOfOrNull { route ->
            route.path.matchEntire(path)?.takeIf { route.method == exchange.requestMethod }?.let { route to it }
        }
        val (status, payload) = try {
            if (route == null) throw ApiError(404, 404, "no such endpoint: ${exchange.requestMethod} $path")
            refusals.entries.firstOrNull { Regex(it.key).matches(path) }?.let { throw ApiError(200, it.value, "refused") }
            synchronized(state) { 200 to route.first.handle(route.second, body).let { it as? Paged ?: mapOf("success" to it) } }
        } catch (e: ApiError) {
            e.status to mapOf("error" to mapOf("code" to e.code, "message" to e.message, "log" to e.log))
        }
        val bytes = Gson().toJson(payload).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Answers with [bytes], or with 404 when there are none. */
    private fun send(exchange: HttpExchange, bytes: ByteArray?) {
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (bytes != null) it.write(bytes) }
    }

    /** A page of a list: the items in `success`, how many pages there are in `meta`. */
    class Paged(val success: Any?, val meta: Any?)
    /** The request being handled, for routes that read more than its JSON body. */
    class Request(val rawQuery: String?, val bytes: ByteArray, val contentType: String?) {
        fun query(name: String): String? = rawQuery?.split('&')?.firstOrNull { it.startsWith("$name=") }?.substringAfter('=')
    }

    private val current = ThreadLocal<Request>()

    val request: Request
        get() = current.get()

    /** Milliseconds a request to a matching path waits before it is handled, as on a slow network. */
    val delays = mutableMapOf<String, Long>()

    /** The error code a request to a matching path is refused with, as by a server that won't take it. */
    val refusals = mutableMapOf<String, Int>()
}
