/*
 * Asks whether the user likes the app. Rate and Feedback both record feedbackDone through
 * FeedbackUtils, so canShowFeedback returns false from then on. Rate opens the store page and
 * Feedback opens FeedbackActivity, while Later records nothing.
 */
package com.evrelix.musicfree.songis.feedback

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.evrelix.musicfree.songis.utils.FeedbackUtils
import com.evrelix.musicfree.songis.utils.VipHelper

class FeedbackDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context).setMessage("Do you like this app?")
                .setPositiveButton("Rate") { _, _ ->
                    FeedbackUtils.setFeedbackDone(context)
                    VipHelper.openStorePage(context)
                }
                .setNeutralButton("Feedback") { _, _ ->
                    FeedbackUtils.setFeedbackDone(context)
                    startActivity(Intent(context, FeedbackActivity::class.java))
                }
                .setNegativeButton("Later", null).create()
    }
}
