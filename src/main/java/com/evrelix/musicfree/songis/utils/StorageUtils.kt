/*
 * DownloadTask creates this folder if missing and writes each song's .mp3, .jpg and .json there.
 */
package com.evrelix.musicfree.songis.utils

import android.os.Environment
import java.io.File

object StorageUtils {
    /** The app's folder on external storage; downloaded songs are saved here. */
    fun getDownloadPath(): String = File(Environment.getExternalStorageDirectory(), "Songis").path
}
