/*
 * Holds the one binding to the player service for the whole process. init starts the bind with
 * BIND_AUTO_CREATE, which creates the service if needed, and the binder arrives later through
 * onServiceConnected. Screens read it through getPlayBinder and must cope with null before the
 * connection and after a disconnect.
 */
package com.evrelix.musicfree.songis.playview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.evrelix.musicfree.songis.SimpleBackgroundPlayService

/** Binds the player service for the whole process and hands its binder to the screens. */
object PlayViewManager : ServiceConnection {
    private var playBinder: SimpleBackgroundPlayService.PlayBinder? = null

    fun getInstance() = this

    fun init(context: Context) {
        context.bindService(Intent(context, SimpleBackgroundPlayService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    /** Null until the service is bound. */
    fun getPlayBinder() = playBinder

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A binder of another type gives null rather than a cast failure.
        playBinder = service as? SimpleBackgroundPlayService.PlayBinder
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        playBinder = null
    }
}
