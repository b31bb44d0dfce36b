/*
 * Plays one song at a time through a single MediaPlayer and reports to one PlayerListener. play
 * resets the player and starts preparing it in the background. The prepared callback set in
 * onCreate then starts playback and marks the player ready, and pauseOrResume ignores taps until
 * that happens. While it is alive, the service is also reachable through MyApplication.service and
 * through PlayBinder. Setting a listener replaces the previous one, and the new listener is told
 * the current song and play state at once.
 */
package com.evrelix.musicfree.songis

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import com.evrelix.musicfree.songis.player.listener.PlayerListener
import com.evrelix.musicfree.songis.search.Qq

class SimpleBackgroundPlayService : Service() {
    inner class PlayBinder : Binder() {
        fun getService() = this@SimpleBackgroundPlayService
    }

    private val player = MediaPlayer()
    private var currentSong: Qq? = null
    /**
     * False from each play until the prepared callback runs; starting or pausing a MediaPlayer
     * that is still preparing is an illegal state.
     */
    private var prepared = false
    private var listener: PlayerListener? = null

    override fun onCreate() {
        super.onCreate()
        MyApplication.service = this
        player.setOnPreparedListener {
            prepared = true
            it.start()
            listener?.onPlayStateChanged(true)
        }
    }

    override fun onDestroy() {
        player.release()
        MyApplication.service = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?) = PlayBinder()

    fun getCurrentSong() = currentSong

    fun setPlayerListener(listener: PlayerListener) {
        this.listener = listener
        currentSong?.let {
            listener.onSongStart(it)
            listener.onPlayStateChanged(player.isPlaying)
        }
    }

    fun play(song: Qq, address: String) {
        currentSong = song
        prepared = false
        // reset returns the player to idle, the only state in which setDataSource is allowed.
        player.reset()
        player.setDataSource(address)
        player.prepareAsync()
        listener?.onSongStart(song)
    }

    fun pauseOrResume() {
        if (!prepared) return
        if (player.isPlaying) player.pause() else player.start()
        listener?.onPlayStateChanged(player.isPlaying)
    }
}
