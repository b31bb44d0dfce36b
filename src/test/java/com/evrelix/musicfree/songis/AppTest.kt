/*
 * Robolectric tests that drive the whole app through its screens. Each test starts the app with
 * Host.launch and, when songs are needed, points the music host at a local server. They check what
 * a user would see: list rows, toasts, notifications, dialogs and started activities. Remote
 * settings are given by writing a JSON file under the app's files folder before launch. Network
 * calls really run against the local server, so the tests wait with Host.waitFor.
 */
package com.evrelix.musicfree.songis

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evrelix.musicfree.songis.download.DownloadNotification
import com.evrelix.musicfree.songis.download.DownloadTask
import com.evrelix.musicfree.songis.download.MyDownloadActivity
import com.evrelix.musicfree.songis.feedback.FeedbackActivity
import com.evrelix.musicfree.songis.search.Qq
import com.evrelix.musicfree.songis.utils.FeedbackUtils
import com.evrelix.musicfree.songis.utils.StorageUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Read through Host each time, since Robolectric gives each test a new application.
     */
    private val app get() = Host.app

    /** Saves the remote FreeMusic object where the Bmob stand-in keeps it. */
    private fun remote(json: String) = File(app.filesDir, "bmob/FreeMusic/PG1t999H.json").apply { parentFile!!.mkdirs() }.writeText(json)

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_songs)

    /**
     * Works only for rows already laid out; the !! fails the test when the position has no view.
     */
    private fun row(activity: Activity, position: Int) = rows(activity).findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun search(main: MainActivity, keyword: String) {
        main.findViewById<EditText>(R.id.et_search).setText(keyword)
        main.findViewById<View>(R.id.btn_search).performClick()
    }

    /**
     * The most recent dialog shown, whichever screen showed it.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Content texts of the posted notifications, used to read a download's latest state.
     */
    private fun notices() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { shadowOf(it).contentText }

    /**
     * Runs a drawer menu action as a tap would and returns the activity intent it started, for
     * building that activity.
     */
    private fun openDrawerItem(main: MainActivity, id: Int): Intent {
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(id, 0)
        return shadowOf(app).nextStartedActivity
    }

    /**
     * First launch without remote settings keeps the defaults and sets isNewlyDownloaded. With a
     * remote object, its playQuality is taken and showAD makes the interstitial load. With no
     * network the defaults come back, and every launch leaves the main screen open.
     */
    @Test
    fun startTakesTheRemoteSettingsOnlyWhenThereAreAny() {
        assertFalse(Host.launch().isFinishing)
        assertEquals("M500", MyApplication.currentMusic.playQuality)
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("isNewlyDownloaded", false))
        remote("""{"playQuality":"M800","showAD":true}""")
        Host.launch()
        assertEquals("M800", MyApplication.currentMusic.playQuality)
        assertTrue(MyApplication.interstitialAd.loads > 0)
        // No active network, so the remote file still on disk is expected to be ignored.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(Host.launch().isFinishing)
        assertEquals("M500", MyApplication.currentMusic.playQuality)
    }

    /**
     * An empty keyword only toasts and sends nothing; HELLO is expected to match two of the three
     * songs, ignoring case, in server order.
     */
    @Test
    fun searchListsTheMatchingSongs() {
        Host.serveMusic(Host.songFolder("Adele - Hello", "Queen - Hello Mary Lou", "Blur - Song 2"))
        val main = Host.launch()
        search(main, "")
        // No running call proves the empty keyword stopped before any request.
        assertEquals(0, MyApplication.okHttpClient.dispatcher.runningCallsCount())
        assertEquals("Please enter a song or singer", ShadowToast.getTextOfLatestToast())
        search(main, "HELLO")
        Host.waitFor { rows(main).adapter!!.itemCount > 0 }
        val found = (0 until rows(main).adapter!!.itemCount).map { text(row(main, it), R.id.tv_song_name) + "/" + text(row(main, it), R.id.tv_singer_name) }
        assertEquals(listOf("Hello/Adele", "Hello Mary Lou/Queen"), found)
    }

    /**
     * Playing a result fills the bar and pausing flips the button. The first back only hides the
     * bar, and the second leaves for the home screen.
     */
    @Test
    fun aTappedResultPlaysAndBackClosesThePlayerFirst() {
        val server = Host.serveMusic(Host.songFolder("Adele - Hello"))
        val service = Host.bindPlayer()
        val main = Host.launch()
        search(main, "hello")
        Host.waitFor { rows(main).adapter!!.itemCount == 1 }
        // The tap plays through the bound service; idle runs the prepared callback so the bar and
        // button update.
        row(main, 0).performClick()
        Host.idle()
        val song = service.getCurrentSong()!!
        // The player got exactly the address songAddress built, with the default quality M500.
        assertEquals(DataSource.toDataSource(server.address + "/M500" + song.songmid + ".mp3"), Host.played)
        assertEquals("Hello - Adele", text(main.window.decorView, R.id.tv_playing))
        // Pausing a playing song switches the button text to Play.
        main.findViewById<View>(R.id.btn_play_pause).performClick()
        assertEquals("Play", text(main.window.decorView, R.id.btn_play_pause))
        shadowOf(main).clearNextStartedActivities()
        // This back must only hide the bar and start nothing.
        main.onBackPressed()
        assertFalse(main.isPlayerShowing)
        assertNull(shadowOf(main).nextStartedActivity)
        main.onBackPressed()
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    /**
     * Downloads a search result, checks its bytes, plays and deletes it from My downloads, then
     * runs a download for a song the server lacks.
     */
    @Test
    fun aDownloadIsListedPlayedAndDeletedAndAFailedOneLeavesNoFile() {
        val folder = Host.songFolder("Adele - Hello")
        Host.serveMusic(folder)
        Host.bindPlayer()
        val main = Host.launch()
        search(main, "adele")
        Host.waitFor { rows(main).adapter!!.itemCount == 1 }
        // The more button's dialog has one item, Download, at index 0.
        row(main, 0).findViewById<View>(R.id.ib_more).performClick()
        dialog().listView.performItemClick(null, 0, 0)
        // The download runs on its own thread; waiting for the Downloaded notification covers its
        // whole run.
        Host.waitFor { "Downloaded" in notices() }
        val file = File(StorageUtils.getDownloadPath()).listFiles()!!.single { it.name.endsWith(".mp3") }
        // The saved file must hold exactly the served bytes.
        assertArrayEquals(File(folder, "Adele - Hello.mp3").readBytes(), file.readBytes())

        // Opens My downloads with the intent the drawer started.
        val downloads = buildActivity(MyDownloadActivity::class.java, openDrawerItem(main, R.id.menu_nav_my_download)).setup().get()
        Host.idle()
        row(downloads, 0).performClick()
        // A downloaded song plays from its local file, not from the network.
        assertEquals(DataSource.toDataSource(file.path), Host.played)
        row(downloads, 0).findViewById<View>(R.id.ib_more).performClick()
        // Delete is the only item; it must remove the file and the row.
        dialog().listView.performItemClick(null, 0, 0)
        assertFalse(file.exists())
        assertEquals(0, rows(downloads).adapter!!.itemCount)

        // run is called on the test thread for a song the server does not have; it must fail,
        // leave no .mp3 and end with Download failed.
        val missing = Qq().apply { songmid = "missing" }
        DownloadTask(app, missing, DownloadNotification(app, missing)).run()
        assertFalse(File(StorageUtils.getDownloadPath(), "missing.mp3").exists())
        assertEquals("Download failed", notices().last())
    }

    /**
     * Submitting empty text must write nothing under bmob/FeedbackInfo. A submit while that path
     * is a plain file must keep the screen open, and once the file is removed the text is saved as
     * JSON and the screen closes.
     */
    @Test
    fun feedbackIsSavedThroughBmobAndEmptyTextIsNot() {
        val feedback = buildActivity(FeedbackActivity::class.java, openDrawerItem(Host.launch(), R.id.menu_nav_feedback)).setup().get()
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        val store = File(app.filesDir, "bmob/FeedbackInfo")
        assertFalse(store.exists())
        feedback.findViewById<EditText>(R.id.et_feedback).setText("More songs please")
        // A plain file where the FeedbackInfo folder belongs makes the save fail.
        store.apply { parentFile!!.mkdir() }.writeText("")
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertFalse(feedback.isFinishing)
        // With the file gone the save can create its folder and succeed.
        store.delete()
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(store.listFiles()!!.single().readText().contains("\"feedbackText\":\"More songs please\""))
        assertTrue(feedback.isFinishing)
    }

    /**
     * Choosing Feedback in the launch prompt opens FeedbackActivity and records feedbackDone.
     */
    @Test
    fun thePromptsFeedbackOpensFeedbackActivityAndStopsLaterPrompts() {
        // feedbackProbability 100 is expected to make the feedback prompt show at this launch.
        remote("""{"feedbackProbability":100}""")
        Host.launch()
        // The neutral button is Feedback.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Host.idle()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(FeedbackUtils.canShowFeedback(app))
    }

    /**
     * A plain update prompt can be cancelled, but a forced one can't and hides Later.
     */
    @Test
    fun theUpdatePromptCannotBeDismissedWhenForced() {
        // feedbackProbability 0 keeps the feedback prompt away, so the latest dialog is the update
        // prompt.
        remote("""{"showUpdate":true,"feedbackProbability":0}""")
        Host.launch()
        assertTrue(shadowOf(dialog()).isCancelable)
        remote("""{"showUpdate":true,"forcedUpdate":true,"feedbackProbability":0}""")
        Host.launch()
        assertFalse(shadowOf(dialog()).isCancelable)
        // The forced prompt must not show the Later button.
        assertFalse(dialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown)
    }

    /**
     * Without vipID the VIP icon and drawer item are hidden. With one, the icon opens the
     * promotion screen and Join starts a link carrying the ID.
     */
    @Test
    fun vipEntriesShowOnlyWithAVipId() {
        val plain = Host.launch()
        assertEquals(View.GONE, plain.findViewById<View>(R.id.iv_right_icon).visibility)
        assertFalse(plain.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.menu_nav_introduction_tip).isVisible)
        remote("""{"vipID":"k42","promotionHtml":"<b>VIP</b> songs"}""")
        val main = Host.launch()
        main.findViewById<View>(R.id.iv_right_icon).performClick()
        val vip = buildActivity(VipIntroductionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The HTML markup is rendered, so only the plain words remain in the text.
        assertEquals("VIP songs", text(vip.window.decorView, R.id.tv_promotion))
        vip.findViewById<View>(R.id.btn_join).performClick()
        // The join link must end with the URL-encoded vipID.
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.endsWith("k%3Dk42"))
    }

    /**
     * A denied storage permission must finish the main screen.
     */
    @Test
    fun aDeniedStoragePermissionClosesTheMainScreen() {
        val main = Host.launch()
        // Request code 1 with result -1, PackageManager.PERMISSION_DENIED.
        main.onRequestPermissionsResult(1, arrayOf(""), intArrayOf(-1))
        assertTrue(main.isFinishing)
    }
}
