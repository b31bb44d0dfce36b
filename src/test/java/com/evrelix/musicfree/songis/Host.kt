/*
 * Test helpers that do for the app what a device would. They serve songs from a local server and
 * point the musicHost setting at it, bind the player service, and record what MediaPlayer is asked
 * to play. They also launch the app from its first activity and run the main looper. Tests that
 * play songs call bindPlayer before launch, and serveMusic before the first search, since the host
 * is read for each request.
 */
package com.evrelix.musicfree.songis

import android.content.ComponentName
import android.os.Looper
import com.evrelix.musicfree.songis.model.FreeMusic
import com.evrelix.musicfree.songis.playview.PlayViewManager
import musicservice.MusicServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.file.Files

/** The host's part, which Android does and Robolectric leaves to the run. */
object Host {
    /** What the media player was last given to play. */
    var played: DataSource? = null

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper, such as MediaPlayer callbacks and runOnUiThread
     * blocks.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun bindPlayer(): SimpleBackgroundPlayService {
        val service = Robolectric.setupService(SimpleBackgroundPlayService::class.java)
        // Makes bindService for this component answer with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SimpleBackgroundPlayService::class.java), service.onBind(null))
        // Every data source given to a MediaPlayer is recorded in played and reported as 180000 ms
        // long, so preparation succeeds.
        ShadowMediaPlayer.setMediaInfoProvider {
            played = it
            ShadowMediaPlayer.MediaInfo(180000, 0)
        }
        // MyApplication's bind was answered before the service could be registered: bind again.
        PlayViewManager.getInstance().init(app)
        idle()
        return service
    }

    fun serveMusic(folder: File) = MusicServer(folder).start().also {
        // commit writes at once, so the setting is in place before the test goes on.
        app.getSharedPreferences("setting", 0).edit().putString("musicHost", it.address).commit()
    }

    fun songFolder(vararg names: String): File = Files.createTempDirectory("music").toFile().apply {
        // Each file holds its name's bytes and 4096 zero bytes, so every file's content differs
        // and a download can be compared byte for byte.
        for (name in names) File(this, "$name.mp3").writeBytes(name.toByteArray() + ByteArray(4096))
    }

    /** Starts the app as in a new process: the launcher activity, then the main screen. */
    fun launch(): MainActivity {
        // Drops remote settings that an earlier launch or test left in the shared object.
        MyApplication.currentMusic = FreeMusic()
        val splash = Robolectric.buildActivity(SplashInitActivity::class.java).setup().get()
        // Opens MainActivity with the intent the splash screen started, as a real start would.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    fun waitFor(condition: () -> Boolean) {
        // Checks up to 101 times, 50 ms apart (about five seconds), running main-looper tasks
        // before each check; the last assert fails the test if the condition is still false.
        for (i in 0..100) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue(condition())
    }
}
