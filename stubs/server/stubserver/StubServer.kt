// Stand-in for the app's backends (ApiHosts types 2 and 3), which can't be reached from here: a small
// HTTP server on 127.0.0.1 that does the work from each request, with the data files of stubs/server/data.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StubServer(port: Int = 0, private val dataDir: File = File("stubs/server/data")) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    /** The token issued to each device id. */
    private val tokens = ConcurrentHashMap<String, String>()

    /** The query parameters of the last request received. */
    @Volatile
    var lastQuery: Map<String, String> = emptyMap()
        private set

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = decode(exchange.requestURI.rawQuery)
        lastQuery = query
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply: Any = when (exchange.requestURI.path) {
            "/ntyyap/agmbrv/protocol/config/getConfig.json" -> ok(JsonParser.parseString(File(dataDir, "protocols.json").readText()))
            "/ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json" -> registerTourist(exchange.requestHeaders.getFirst("reqimei"), body)
            else -> return send(exchange, 404, "{}")
        }
        send(exchange, 200, gson.toJson(reply))
    }

    /** Issues a token per device id; a request that carries the device's token gets it back. */
    private fun registerTourist(deviceId: String?, body: String): Any {
        if (deviceId.isNullOrEmpty()) return fail(400, "reqimei missing")
        val carried = JsonParser.parseString(body).asJsonObject.get("token")?.asString
        if (carried != null && tokens[deviceId] == carried) return ok(mapOf("token" to carried))
        val token = UUID.randomUUID().toString()
        tokens[deviceId] = token
        return ok(mapOf("token" to token))
    }

    private fun ok(data: Any) = mapOf("code" to 200, "msg" to "success", "data" to data)

    private fun fail(code: Int, msg: String) = mapOf("code" to code, "msg" to msg)

    private fun decode(query: String?): Map<String, String> = query.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }

    private fun send(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
