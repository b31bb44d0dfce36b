/*
 * Runs one download on its own thread. It streams the song from songAddress into {songmid}.mp3
 * with whole-percent progress, then tries the cover, then writes the song as JSON and reports
 * completion. Any IOException while streaming the song deletes the partial file and reports
 * onCancel, and no cover or JSON is written. A failed cover is ignored. Because the JSON is
 * written last, only songs whose audio finished appear in MyDownloadActivity.
 */
package com.evrelix.musicfree.songis.download

import android.content.Context
import com.evrelix.musicfree.songis.MyApplication
import com.evrelix.musicfree.songis.search.Qq
import com.evrelix.musicfree.songis.search.SearchQqFragment
import com.evrelix.musicfree.songis.utils.StorageUtils
import com.google.gson.Gson
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Saves a song's file and cover into the download folder, off the main thread; the song itself is
 * kept beside them as {songmid}.json for MyDownloadActivity.
 */
class DownloadTask(private val context: Context, private val song: Qq, private val listener: DownloadListener) : Thread() {
    /**
     * Blocking call, so it must run off the main thread as run does; callers close the Response
     * with use.
     */
    private fun get(url: String): Response = MyApplication.okHttpClient.newCall(Request.Builder().url(url).build()).execute()

    override fun run() {
        val dir = File(StorageUtils.getDownloadPath())
        // Creates the folder if it is missing; when it already exists the call just returns false.
        dir.mkdirs()
        val file = File(dir, song.songmid + ".mp3")
        listener.onStart()
        // A non-success status is thrown as an IOException, so it gets the same cleanup as a
        // broken connection.
        try {
            get(SearchQqFragment.songAddress(context, song)).use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val body = response.body!!
                // contentLength is -1 when the server gives no length; then the progress check
                // below never passes and no progress is reported.
                val total = body.contentLength()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var read = input.read(buffer)
                        while (read >= 0) {
                            output.write(buffer, 0, read)
                            done += read
                            // Reports only when the whole percent rises, so there are at most
                            // about 100 calls. For total 20000 and reads of 8192: the first gives
                            // 819200/20000 = 40 against 0 before, so onProgress(40); the second
                            // gives 81 against 40, so onProgress(81).
                            if (total > 0 && done * 100 / total > (done - read) * 100 / total) listener.onProgress((done * 100 / total).toInt())
                            read = input.read(buffer)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Removes the partial file so a failed download leaves no .mp3 behind.
            file.delete()
            listener.onCancel()
            return
        }
        try {
            get(SearchQqFragment.musicHost(context) + "/music/photo_new/T002R300x300M000" + song.albummid + ".jpg").use {
                // albumLocalPath is set only when the cover was saved, and before the JSON is
                // written, so the stored song carries the path.
                if (it.isSuccessful) song.albumLocalPath = File(dir, song.songmid + ".jpg").apply { writeBytes(it.body!!.bytes()) }.path
            }
        } catch (e: IOException) {
            // The song is kept without its cover.
        }
        // The .json file marks a finished download; MyDownloadActivity builds its list from these
        // files.
        File(dir, song.songmid + ".json").writeText(Gson().toJson(song))
        listener.onComplete()
    }
}
