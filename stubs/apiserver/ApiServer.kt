/*
 * Stand-in for the app's own API server (the address BaseUrlProvider gives for type 1). It answers
 * POST /feedback and POST /update with BaseResponse JSON computed from the request, and sets a
 * session cookie on a request that brings none. It listens on this machine's loopback address.
 */
package apiserver

import com.data.model.UpdateInfo
import com.data.model.BaseResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class ApiServer(port: Int, private val latestVersion: Int = 2) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()

    /** The Cookie header of the last request, null when it brought none. */
    @Volatile
    var lastCookie: String? = null
        private set

    val url: String
        get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/feedback") { exchange -> answer(exchange) { body, _ -> feedback(body) } }
        server.createContext("/update") { exchange -> answer(exchange, ::update) }
    }

    private fun feedback(body: JsonObject): BaseResponse<String?> {
        val content = body.get("content")?.asString.orEmpty().trim()
        return if (content.isEmpty()) {
            BaseResponse(400, "反馈内容不能为空", null)
        } else {
            BaseResponse(200, "ok", "已收到您的反馈（${content.length}字），我们会尽快处理")
        }
    }

    /** An update when the request's version is older than the latest one. */
    private fun update(body: JsonObject, host: String): BaseResponse<UpdateInfo?> {
        val version = body.get("versionCode")?.asInt ?: 0
        return if (version < latestVersion) {
            BaseResponse(200, "ok", UpdateInfo(latestVersion, "http://$host/download/$latestVersion"))
        } else {
            BaseResponse(304, "已是最新版本", null)
        }
    }

    private fun answer(exchange: HttpExchange, respond: (JsonObject, String) -> BaseResponse<*>) {
        lastCookie = exchange.requestHeaders.getFirst("Cookie")
        val text = exchange.requestBody.reader().readText()
        val body = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
        val bytes = gson.toJson(respond(body, exchange.requestHeaders.getFirst("Host").orEmpty())).toByteArray()
        if (lastCookie == null) {
            exchange.responseHeaders.add("Set-Cookie", "session=${UUID.randomUUID()}; Max-Age=86400; Path=/")
        }
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start(): ApiServer = apply { server.start() }

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    val server = ApiServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("API server stand-in on ${server.url} (run the app with -Dinkstone.api.url=${server.url})")
}
