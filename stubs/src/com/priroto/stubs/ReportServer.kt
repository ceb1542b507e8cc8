/*
 * ReportServer: a small stand-in for the PriroTo report server, for tests and local runs (test scope).
 *
 * It serves what util/PriroToNetworkAPI calls under projects/er/api/v1/ and the reachability probe GET /:
 *   createUserAcc.php   POST UserScaffold                      -> stores a "streamUser"
 *   checkUserAcc.php    POST [queue entries]                   -> the accounts the client lacks
 *   eshandler.php       POST one item (its "item" names the kind: report, site, wpo, transactionQueue, ...)
 *                       POST [queue entries] ?item=siteTransactionQue | wpoTransactionQue | entry=transactionQueue
 *                       GET  ?report=docNo
 * Everything is held in memory. A fetch returns the stored items whose version tag is not among the tags of
 * the client's queue entries (a first-time client sends one all-zero entry and so gets all), together with
 * the queue entries (receive) that the client stores to mark them as held. Answers have the shape of
 * data/ServerResponse* (table: the number of items in data): code 200 on success, 300 on error or when there is
 * nothing new (the app reads 300 on a fetch as "No new data!").
 *
 * Start alone: ReportServer.main([port]) prints the base URL; point the app at it with -Dpriroto.server=URL.
 */
package com.priroto.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ReportServer {

    private val gson = Gson()
    private val store = LinkedHashMap<String, MutableList<JsonObject>>()
    private var http: HttpServer? = null

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the base URL, e.g. "http://127.0.0.1:41234/". */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return "http://127.0.0.1:${server.address.port}/"
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** What is stored of one kind: "streamUser", "report", "site", "wpo", "transactionQueue". */
    fun items(kind: String): List<JsonObject> = synchronized(store) { store[kind].orEmpty().map { it.deepCopy() } }

    /** Stores an item as if another client had uploaded it. */
    fun add(kind: String, item: JsonObject) {
        synchronized(store) { put(kind, item.deepCopy()) }
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use { ex ->
            val path = ex.requestURI.path
            val query = params(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val (status, text) = when {
                path == "/" -> 200 to "PriroTo report server"
                path.startsWith(API) -> 200 to gson.toJson(
                    try {
                        synchronized(store) { answer(path.removePrefix(API), ex.requestMethod, query, body) }
                    } catch (e: Exception) {
                        reply(ERR, e.message ?: "Bad request")
                    })
                else -> 404 to "Not found"
            }
            val bytes = text.toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", if (path == "/") "text/plain" else "application/json")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
    }

    private fun answer(endpoint: String, method: String, query: Map<String, String>, body: String): JsonObject {
        if (method == "GET") {
            val docNo = query["report"] ?: throw IllegalArgumentException("Unknown request")
            val found = store["report"].orEmpty().filter { it.str("docNo") == docNo }
            return if (found.isEmpty()) reply(ERR, "No report $docNo") else reply(OK, "Report $docNo", found)
        }
        val json = JsonParser.parseString(body)
        return when (endpoint) {
            "createUserAcc.php" -> {
                val user = json.asJsonObject
                if (store["streamUser"].orEmpty().any { it.str("userName") == user.str("userName") })
                    reply(ERR, "User ${user.str("userName")} exists")
                else upload("streamUser", user)
            }
            "checkUserAcc.php" -> fetch("streamUser", json.asJsonArray)
            "eshandler.php" -> when {
                json.isJsonObject -> upload(json.asJsonObject.str("item") ?: throw IllegalArgumentException("No item"), json.asJsonObject)
                query["item"] == "siteTransactionQue" -> fetch("site", json.asJsonArray)
                query["item"] == "wpoTransactionQue" -> fetch("wpo", json.asJsonArray)
                query["entry"] == "transactionQueue" -> fetch("report", json.asJsonArray)
                else -> fetch("transactionQueue", json.asJsonArray)
            }
            else -> throw IllegalArgumentException("Unknown endpoint $endpoint")
        }
    }

    private fun upload(kind: String, item: JsonObject): JsonObject {
        put(kind, item)
        return reply(OK, "Stored $kind", listOf(item), listOfNotNull(entryFor(kind, item)))
    }

    /** The stored items of a kind whose tag the client's entries don't carry. */
    private fun fetch(kind: String, entries: JsonArray): JsonObject {
        val field = TAGS.getValue(kind)
        val held = entries.mapNotNull { it.asJsonObject.long(field) }.filter { it != 0L }.toSet()
        val fresh = store[kind].orEmpty().filter { it.long(field) !in held }
        if (fresh.isEmpty()) return reply(ERR, "No new data")
        return reply(OK, "Fetched ${fresh.size} $kind", fresh, fresh.mapNotNull { entryFor(kind, it) })
    }

    /** An item with a version tag already stored replaces the stored one (a modification). */
    private fun put(kind: String, item: JsonObject) {
        val list = store.getOrPut(kind) { mutableListOf() }
        val tag = TAGS[kind]?.let { item.long(it) }
        val at = if (tag == null || tag == 0L) -1 else list.indexOfFirst { it.long(TAGS.getValue(kind)) == tag }
        if (at >= 0) list[at] = item else list.add(item)
    }

    /** The queue entry that marks an item as held: the one a client uploaded for it, else one made from it. */
    private fun entryFor(kind: String, item: JsonObject): JsonObject? {
        val field = TAGS[kind] ?: return null
        if (kind == "transactionQueue") return item
        val tag = item.long(field) ?: return null
        store["transactionQueue"].orEmpty().firstOrNull { it.long(field) == tag }?.let { return it }
        return JsonObject().apply {
            addProperty("versionTag", tag)
            addProperty(field, tag)
            addProperty("userId", OWNERS[kind]?.let { item.str(it) } ?: "")
            addProperty("dateCreated", System.currentTimeMillis())
            addProperty("item", "transactionQueue")
            addProperty("entry", "transactionQue")
        }
    }

    private fun reply(code: Int, message: String, data: List<JsonElement> = emptyList(), receive: List<JsonElement> = emptyList()) =
        JsonObject().apply {
            addProperty("code", code)
            add("data", JsonArray().apply { data.forEach { add(it) } })
            add("receive", JsonArray().apply { receive.forEach { add(it) } })
            addProperty("message", message)
            addProperty("status", if (code == OK) "success" else "error")
            addProperty("table", data.size)
        }

    private fun params(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.long(name: String): Long? = get(name)?.takeIf { it.isJsonPrimitive }?.asLong

    companion object {
        private const val API = "/projects/er/api/v1/"
        private const val OK = 200
        private const val ERR = 300
        private val TAGS = mapOf("report" to "reportVersionTag", "site" to "siteVersionTag", "wpo" to "wpoVersionTag",
            "streamUser" to "userVersionTag", "userPref" to "userPrefVersionTag", "transactionQueue" to "versionTag")
        private val OWNERS = mapOf("report" to "reportOwner", "site" to "siteOwner", "wpo" to "wpoOwner", "streamUser" to "userName",
            "userPref" to "userName")

        /** Starts the server alone: optional argument, the port (default: a free one). */
        @JvmStatic
        fun main(args: Array<String>) {
            val base = ReportServer().start(args.firstOrNull()?.toInt() ?: 0)
            println("PriroTo report server at $base (run the app with -Dpriroto.server=$base)")
        }
    }
}
