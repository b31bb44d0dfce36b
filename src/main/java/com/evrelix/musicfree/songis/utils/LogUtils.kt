/*
 * Writes debug logs, tagged by a class's simple name when getClassTag is used.
 */
package com.evrelix.musicfree.songis.utils

import android.util.Log

object LogUtils {
    fun getClassTag(cls: Class<*>): String = cls.simpleName

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
