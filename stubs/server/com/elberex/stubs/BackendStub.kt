/*
 * Stand-in for the learning site's API, which can't be had here: a small HTTP server on this
 * machine with only the endpoints the app calls. Its state lives in memory, seeded from
 * stubs/backend.json; what the app sends changes what later calls return.
 */
package com.elberex.stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class BackendStub(seed: File = File(System.getProperty("elberex.stubs", "stubs"), "backend.json")) {

    /** The whole state, as the seed file lays it out. */
    val state: JsonObject = JsonParser.parseString(seed.readText()).asJsonObject

    private class Route(val method: String, val path: Regex, val handle: (MatchResult, JsonElement?) -> Any?)

    private val routes = mutableListOf<Route>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        route("GET", "configuration") { _, _ -> state["configuration"] }
        server.createContext("/") { exchange -> answer(exchange) }
    }

    private fun route(method: String, path: String, handle: (MatchResult, JsonElement?) -> Any?) {
        routes += Route(method, Regex(path), handle)
    }

    fun start(): BackendStub = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val body = exchange.requestBody.readBytes().decodeToString().takeIf { it.isNotBlank() }
            ?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
        val route = routes.firstNotNullOfOrNull { route ->
            route.path.matchEntire(path)?.takeIf { route.method == exchange.requestMethod }?.let { route to it }
        }
        val (status, payload) = if (route == null) {
            404 to mapOf("error" to mapOf("code" to 404, "message" to "no such endpoint: $path"))
        } else {
            200 to mapOf("success" to route.first.handle(route.second, body))
        }
        val bytes = Gson().toJson(payload).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
