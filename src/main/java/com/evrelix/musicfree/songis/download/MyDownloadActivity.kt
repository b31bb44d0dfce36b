/*
 * Lists downloaded songs by reading each .json file in the download folder, oldest first. A tapped
 * song plays from its local .mp3 through the bound service. The more button offers Delete, which
 * removes the song's .mp3, .jpg and .json and drops it from the list. While resumed, the screen is
 * the service's PlayerListener, so its player bar follows playback.
 */
package com.evrelix.musicfree.songis.download

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evrelix.musicfree.songis.R
import com.evrelix.musicfree.songis.search.Qq
import com.evrelix.musicfree.songis.ui.mediaplaerui.BaseMusicMediaPlayerActivity
import com.evrelix.musicfree.songis.utils.StorageUtils
import com.google.gson.Gson
import java.io.File

class MyDownloadActivity : BaseMusicMediaPlayerActivity() {
    private val songs = ArrayList<Qq>()
    private val adapter = MyDownloadQqRecyclerViewAdapter(songs)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_download)
        findViewById<View>(R.id.iv_lf_icon).setOnClickListener { onBackPressed() }
        val dir = File(StorageUtils.getDownloadPath())
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty; sorting by lastModified keeps the order in which downloads finished.
        dir.listFiles { file -> file.name.endsWith(".json") }?.sortedBy { it.lastModified() }
                ?.mapTo(songs) { Gson().fromJson(it.readText(), Qq::class.java) }
        adapter.setOnItemClickListener(object : MyDownloadQqRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(item: Qq) {
                // Nothing plays until the service is bound, since getPlayBinder is null before
                // that.
                getPlayBinder()?.getService()?.play(item, File(dir, item.songmid + ".mp3").path)
            }
        })
        adapter.setOnMoreClickListener(object : OnMoreClickListener {
            override fun onMoreClick(item: Qq, position: Int) {
                AlertDialog.Builder(this@MyDownloadActivity).setItems(arrayOf("Delete")) { _, _ ->
                    for (end in arrayOf(".mp3", ".jpg", ".json")) File(dir, item.songmid + end).delete()
                    songs.remove(item)
                    adapter.notifyDataSetChanged()
                }.show()
            }
        })
        val list = findViewById<RecyclerView>(R.id.rv_songs)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Registering makes the service replay the current song and state at once, so the bar is
        // right again after coming back from another screen.
        getPlayBinder()?.getService()?.setPlayerListener(this)
    }
}
