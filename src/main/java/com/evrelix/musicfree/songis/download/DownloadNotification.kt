/*
 * Turns a download's events into a single notification per song. Every event rebuilds the
 * notification and posts it under the id songmid.hashCode(), so each post replaces the previous
 * one.
 */
package com.evrelix.musicfree.songis.download

import android.app.NotificationManager
import android.content.Context
import android.support.v4.app.NotificationCompat
import com.evrelix.musicfree.songis.MyApplication
import com.evrelix.musicfree.songis.R
import com.evrelix.musicfree.songis.search.Qq

class DownloadNotification(private val context: Context, private val song: Qq) : DownloadListener {
    private fun notify(text: String, progress: Int?) {
        val builder = NotificationCompat.Builder(context, MyApplication.getAppPackage())
                .setSmallIcon(R.drawable.ic_download).setContentTitle(song.songname).setContentText(text)
        // Progress is a percentage on a 0..100 bar; null leaves no bar, as for the finished and
        // failed states.
        if (progress != null) builder.setProgress(100, progress, false)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(song.songmid.hashCode(), builder.build())
    }

    override fun onStart() = notify("Downloading", 0)

    override fun onProgress(progress: Int) = notify("Downloading", progress)

    /**
     * A pause posts nothing, so the last notification stays as it was.
     */
    override fun onPause() {}

    override fun onCancel() = notify("Download failed", null)

    override fun onComplete() = notify("Downloaded", null)
}
