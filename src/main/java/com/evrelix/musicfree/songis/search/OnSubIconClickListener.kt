/*
 * Callback for a tap on a row's secondary icon, given the song and its row position.
 */
package com.evrelix.musicfree.songis.search

interface OnSubIconClickListener {
    fun onSubIconClick(item: Qq, position: Int)
}
