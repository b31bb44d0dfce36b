/*
 * Opens outside pages through ACTION_VIEW intents and shows a toast when no app handles the link.
 */
package com.evrelix.musicfree.songis.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object VipHelper {
    fun requestJoinVip(context: Context, vipID: String?) {
        // vipID is appended unescaped as the last value, so vipID k42 yields a link ending in
        // k%3Dk42.
        open(context, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$vipID")
    }

    fun open(context: Context, uri: String) {
        try {
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(context, "No app can open this")
        }
    }

    fun openStorePage(context: Context) = open(context, "market://details?id=" + context.packageName)
}
