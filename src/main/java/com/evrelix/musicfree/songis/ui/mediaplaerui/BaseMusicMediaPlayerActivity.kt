/*
 * Base for screens with the player bar. As a PlayerListener it fills the bar when a song starts
 * and switches the play button text between Pause and Play. hidePlayer hides the bar, and
 * isPlayerShowing reports whether it is visible. Each subclass layout must contain player_bar,
 * tv_playing and btn_play_pause, since they are looked up by id.
 */
package com.evrelix.musicfree.songis.ui.mediaplaerui

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evrelix.musicfree.songis.R
import com.evrelix.musicfree.songis.player.listener.PlayerListener
import com.evrelix.musicfree.songis.playview.PlayViewManager
import com.evrelix.musicfree.songis.search.Qq

/** A screen with the player bar (player_bar). */
abstract class BaseMusicMediaPlayerActivity : AppCompatActivity(), PlayerListener {
    val isPlayerShowing: Boolean
        get() = findViewById<View>(R.id.player_bar).visibility == View.VISIBLE

    fun getPlayBinder() = PlayViewManager.getInstance().getPlayBinder()

    fun showPlayingSong(song: Qq?) {
        song ?: return
        // Shows the song name and the first singer only, as Hello - Adele.
        findViewById<TextView>(R.id.tv_playing).text = song.songname + " - " + song.singer?.get(0)?.name
        // The tap goes through the service, which ignores it until the song is prepared.
        findViewById<View>(R.id.btn_play_pause).setOnClickListener { getPlayBinder()?.getService()?.pauseOrResume() }
        findViewById<View>(R.id.player_bar).visibility = View.VISIBLE
    }

    fun hidePlayer() {
        findViewById<View>(R.id.player_bar).visibility = View.GONE
    }

    override fun onSongStart(song: Qq) = showPlayingSong(song)

    override fun onPlayStateChanged(playing: Boolean) {
        findViewById<Button>(R.id.btn_play_pause).text = if (playing) "Pause" else "Play"
    }
}
