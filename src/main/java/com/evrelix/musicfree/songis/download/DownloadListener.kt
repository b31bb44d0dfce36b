/*
 * Callbacks through which a download reports start, progress, pause, cancel and completion.
 */
package com.evrelix.musicfree.songis.download

interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onPause()
    fun onCancel()
    fun onComplete()
}
