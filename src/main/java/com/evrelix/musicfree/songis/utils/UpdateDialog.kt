/*
 * Builds the update prompt from currentMusic.forcedUpdate. A forced prompt can't be cancelled and
 * has no Later button.
 */
package com.evrelix.musicfree.songis.utils

import android.content.Context
import android.support.v7.app.AlertDialog
import com.evrelix.musicfree.songis.MyApplication

/** Says a new version is out; a forced update cannot be dismissed. */
class UpdateDialog(private val context: Context) {
    fun show() {
        val forced = MyApplication.currentMusic.forcedUpdate
        val builder = AlertDialog.Builder(context).setTitle("Update").setMessage("A new version is out.")
                .setCancelable(!forced).setPositiveButton("Update", null)
        if (!forced) builder.setNegativeButton("Later", null)
        // The listener is set on the shown button instead of through setPositiveButton, so a tap
        // opens the store without closing the dialog and a forced prompt stays up.
        builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { VipHelper.openStorePage(context) }
    }
}
