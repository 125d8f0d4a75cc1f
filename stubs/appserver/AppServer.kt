/*
 * Stand-in for the app's own server, which can't be had here: a small working replacement on this
 * machine, on the JDK's HTTP server. GET /ad/switch?channel=N serves that channel's ad switch
 * config from ad_switch.json (404 for an unknown channel); POST /upload/action takes an
 * attribution upload and keeps it in [received].
 */
package appserver

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class AppServer private constructor(url: String) {

    private val configs = JsonParser().parse(
        AppServer::class.java.getResourceAsStream("/appserver/ad_switch.json")!!.reader().use { it.readText() }
    ).asJsonObject
    val received = CopyOnWriteArrayList<String>()
    private val server: HttpServer

    init {
        val uri = URI(url)
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0)
        server.createContext("/ad/switch") { exchange ->
            val channel = exchange.requestURI.query.orEmpty().split("&")
                .firstOrNull { it.startsWith("channel=") }?.substringAfter("=")
            val config = channel?.let { configs.get(it) }
            if (config == null) reply(exchange, 404, """{"msg":"unknown channel"}""")
            else reply(exchange, 200, config.toString())
        }
        server.createContext("/upload/action") { exchange ->
            received.add(exchange.requestBody.reader().use { it.readText() })
            reply(exchange, 200, """{"code":0}""")
        }
        server.start()
    }

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() = server.stop(0)

    companion object {
        /** Starts the server on the address of the app's server setting (this machine). */
        fun start(url: String) = AppServer(url)
    }
}
