/*
 * Callback for a row's more button, given the song and its adapter position.
 */
package com.evrelix.musicfree.songis.download

import com.evrelix.musicfree.songis.search.Qq

interface OnMoreClickListener {
    fun onMoreClick(item: Qq, position: Int)
}
