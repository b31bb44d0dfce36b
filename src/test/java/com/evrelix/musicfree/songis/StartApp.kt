/*
 * Runs the app once outside the tests. It serves songs from music.dir or from three generated
 * files, binds the player and launches the main screen. It then prints every shown text depth
 * first and saves a PNG of the window. Native graphics mode lets the drawing produce real pixels.
 */
package com.evrelix.musicfree.songis

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its host would: mvn -B test -Dtest=StartApp [-Dmusic.dir=FOLDER]. It prints
 * the visible texts of the screen on top and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val folder = System.getProperty("music.dir")?.let(::File) ?: Host.songFolder("Adele - Hello", "Adele - Skyfall", "Queen - Bohemian Rhapsody")
        println("music service: " + Host.serveMusic(folder).address + " over " + folder)
        Host.bindPlayer()
        val root = Host.launch().window.decorView
        Host.idle()
        printTexts(root)
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun printTexts(view: View) {
        // Prints a TextView only when it and all its parents are visible and its text is not
        // empty; groups are walked in child order.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
