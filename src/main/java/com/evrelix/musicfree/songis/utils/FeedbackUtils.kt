/*
 * Keeps one flag, feedbackDone, in the setting preferences. canShowFeedback stays true until
 * setFeedbackDone writes the flag, which apply saves in the background.
 */
package com.evrelix.musicfree.songis.utils

import android.content.Context

object FeedbackUtils {
    private fun settings(context: Context) = context.getSharedPreferences("setting", Context.MODE_PRIVATE)

    fun canShowFeedback(context: Context): Boolean = !settings(context).getBoolean("feedbackDone", false)

    fun setFeedbackDone(context: Context) {
        settings(context).edit().putBoolean("feedbackDone", true).apply()
    }
}
