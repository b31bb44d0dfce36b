/*
 * Callbacks by which the player service reports a new song and each change between playing and
 * paused.
 */
package com.evrelix.musicfree.songis.player.listener

import com.evrelix.musicfree.songis.search.Qq

interface PlayerListener {
    fun onSongStart(song: Qq)
    fun onPlayStateChanged(playing: Boolean)
}
