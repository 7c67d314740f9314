// Stand-in for the app's backends (ApiHosts types 2 and 3), which can't be reached from here: a small
// HTTP server on 127.0.0.1 that does the work from each request, with the data files of stubs/server/data.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubServer(port: Int = 0, private val dataDir: File = File("stubs/server/data")) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    /** The token issued to each device id. */
    private val tokens = ConcurrentHashMap<String, String>()

    /** The feedback received and accepted, in order. */
    val feedback: MutableList<JsonObject> = CopyOnWriteArrayList()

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
            "/ntyyap/agmbrv/feedback/add.json" -> addFeedback(JsonParser.parseString(body).asJsonObject)
            "/ntyyap/agmbrv/configInfo/list.json" -> configInfo(JsonParser.parseString(body).asJsonObject.get("configKey")?.asString)
            "/jieqi/query" -> jisu(query["appkey"]) { solarTermList() }
            "/jieqi/detail" -> decode(body).let { form -> jisu(form["appkey"]) { solarTermDetail(form["jieqiid"]) } }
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

    /** Keeps feedback that has content, an 11-digit contact and a known type. */
    private fun addFeedback(request: JsonObject): Any {
        val content = request.get("content")?.asString.orEmpty()
        val contact = request.get("contactInformation")?.asString.orEmpty()
        val type = request.get("feedbackType")?.asInt
        if (content.isBlank()) return fail(400, "反馈内容不能为空")
        if (!contact.matches(Regex("\\d{11}"))) return fail(400, "联系方式有误")
        if (type !in listOf(1, 2, 3, 99)) return fail(400, "反馈类型有误")
        feedback += request
        return ok("提交成功，感谢您的反馈")
    }

    /** The config entry of [key]: for "version_message_info" the version of data/version.json. */
    private fun configInfo(key: String?): Any = when (key) {
        "version_message_info" -> ok(mapOf("configValue" to File(dataDir, "version.json").readText(), "status" to 1))
        else -> ok(mapOf("configValue" to "", "status" to 0))
    }

    /** A jisu reply: the result of [block] with msg "ok", or a refusal of a missing or unknown appkey. */
    private fun jisu(appkey: String?, block: () -> Any?): Any {
        val keys = File(dataDir, "appkeys.txt").readLines().map { it.trim() }
        if (appkey.isNullOrEmpty() || appkey !in keys) return mapOf("status" to 101, "msg" to "APPKEY错误")
        val result = block() ?: return mapOf("status" to 201, "msg" to "节气ID错误")
        return mapOf("status" to 0, "msg" to "ok", "result" to result)
    }

    private fun termTime(year: Int, index: Int) = SolarTerms.start(year, index).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun term(year: Int, index: Int) = mapOf(
        "jieqiid" to index + 1, "name" to SolarTerms.NAMES[index], "pic" to "https://media.example/jieqi/${index + 1}.png",
        "time" to termTime(year, index)
    )

    /** The 24 terms of this year in calendar order, the term now in force, and the terms' rhyme. */
    private fun solarTermList(): Any {
        val year = LocalDate.now().year
        val terms = (0 until 24).map { term(year, it) }
        val now = terms.lastOrNull { (it["time"] as String) <= LocalDateTime.now().toString().replace('T', ' ') } ?: terms.first()
        val song = "春雨惊春清谷天，夏满芒夏暑相连。秋处露秋寒霜降，冬雪雪冬小大寒。"
        return mapOf("list" to terms, "now" to mapOf("name" to now["name"], "time" to now["time"], "lunar" to emptyList<Any>()), "song" to song)
    }

    /** A term of this year with the texts of data/jieqi.json; null for an unknown id. */
    private fun solarTermDetail(id: String?): Any? {
        val index = (id?.toIntOrNull() ?: return null) - 1
        if (index !in 0 until 24) return null
        val texts = JsonParser.parseString(File(dataDir, "jieqi.json").readText()).asJsonArray[index].asJsonObject
        texts.addProperty("jieqiid", (index + 1).toString())
        texts.addProperty("date", termTime(LocalDate.now().year, index))
        texts.addProperty("pic", "https://media.example/jieqi/${index + 1}.png")
        return texts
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
