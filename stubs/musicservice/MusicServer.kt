// Stand-in for the online music service, which can't be reached here: a small HTTP server on
// 127.0.0.1 over a folder of "Singer - Title.mp3" files (a .jpg of the same name is the cover).
// It answers the search path in the service's JSON shape (data.song.list), and serves each song's
// file at /{quality}{songmid}.mp3 and its cover at /music/photo_new/T002R300x300M000{albummid}.jpg.
package musicservice

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class MusicServer(private val folder: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val address get() = "http://127.0.0.1:" + server.address.port

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = when {
                path.startsWith("/soso/") -> search(exchange.requestURI.rawQuery ?: "").toByteArray()
                path.endsWith(".jpg") -> find(path.removeSuffix(".jpg"))?.let { File(it.path.removeSuffix(".mp3") + ".jpg") }
                        ?.takeIf { it.exists() }?.readBytes()
                path.endsWith(".mp3") -> find(path.removeSuffix(".mp3"))?.readBytes()
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun songs() = folder.listFiles { file -> file.name.endsWith(".mp3") }!!.sortedBy { it.name }

    private fun id(song: File) = "%08x".format(song.name.hashCode())

    private fun find(pathEnd: String) = songs().find { pathEnd.endsWith(id(it)) }

    private fun search(query: String): String {
        val keyword = query.split("&").find { it.startsWith("w=") }?.let { URLDecoder.decode(it.substring(2), "UTF-8") } ?: ""
        val list = songs().map { Triple(it, it.name.removeSuffix(".mp3").substringBefore(" - ", ""), it.name.removeSuffix(".mp3").substringAfter(" - ")) }
                .filter { (_, singer, title) -> singer.contains(keyword, true) || title.contains(keyword, true) }
                .map { (file, singer, title) ->
                    mapOf("songmid" to id(file), "albummid" to id(file), "songname" to title, "singer" to listOf(mapOf("name" to singer)))
                }
        return Gson().toJson(mapOf("data" to mapOf("song" to mapOf("list" to list))))
    }
}
