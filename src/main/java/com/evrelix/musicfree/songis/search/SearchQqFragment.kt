/*
 * Searches the music service for a keyword and shows the matches. Tapping a row plays the song's
 * stream address, and the more button starts a download. search enqueues an OkHttp call whose
 * callback runs on a background thread and parses data.song.list into Qq objects. It passes them,
 * or null on any failure, to show, which moves to the UI thread to replace the list or toast an
 * error. The companion builds every service address from the musicHost setting, so changing that
 * setting moves search, streaming and downloads together.
 */
package com.evrelix.musicfree.songis.search

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.evrelix.musicfree.songis.MyApplication
import com.evrelix.musicfree.songis.R
import com.evrelix.musicfree.songis.download.DownloadNotification
import com.evrelix.musicfree.songis.download.DownloadTask
import com.evrelix.musicfree.songis.download.MyDownloadQqRecyclerViewAdapter
import com.evrelix.musicfree.songis.download.OnMoreClickListener
import com.evrelix.musicfree.songis.playview.PlayViewManager
import com.evrelix.musicfree.songis.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder

class SearchQqFragment : Fragment() {
    /**
     * The adapter holds this same list, so results are changed in place and then announced with
     * notifyDataSetChanged.
     */
    private val songs = ArrayList<Qq>()
    private val adapter = MyDownloadQqRecyclerViewAdapter(songs)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_qq, container, false)
        val list = view.findViewById<RecyclerView>(R.id.rv_songs)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val keyword = view.findViewById<EditText>(R.id.et_search)
        view.findViewById<View>(R.id.btn_search).setOnClickListener { search(keyword.text.toString()) }
        adapter.setOnItemClickListener(object : MyDownloadQqRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(item: Qq) {
                // Plays only once the service is bound; before that the tap does nothing.
                PlayViewManager.getInstance().getPlayBinder()?.getService()?.play(item, songAddress(requireContext(), item))
            }
        })
        adapter.setOnMoreClickListener(object : OnMoreClickListener {
            override fun onMoreClick(item: Qq, position: Int) {
                // The download thread and its notification hold the application context rather
                // than the activity, which may close before the download ends.
                val context = requireContext().applicationContext
                AlertDialog.Builder(requireContext()).setItems(arrayOf("Download")) { _, _ ->
                    DownloadTask(context, item, DownloadNotification(context, item)).start()
                }.show()
            }
        })
        return view
    }

    private fun search(keyword: String) {
        if (keyword.isEmpty()) {
            ToastUtils.show(requireContext(), "Please enter a song or singer")
            return
        }
        // Asks for the first page of at most 20 results; the keyword is URL-encoded, so spaces
        // become + and other special characters percent escapes.
        val url = musicHost(requireContext()) + "/soso/fcgi-bin/client_search_cp?format=json&p=1&n=20&w=" + URLEncoder.encode(keyword, "UTF-8")
        MyApplication.okHttpClient.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            // A network failure ends in the same error toast as a bad response.
            override fun onFailure(call: Call, e: IOException) = show(null)

            override fun onResponse(call: Call, response: Response) {
                // Any parse problem, such as a missing data, song or list member or a body that is
                // not JSON, is caught here and gives null, which shows the error toast.
                show(try {
                    val list = JsonParser.parseString(response.body!!.string()).asJsonObject
                            .getAsJsonObject("data").getAsJsonObject("song").getAsJsonArray("list")
                    Gson().fromJson(list, Array<Qq>::class.java).toList()
                } catch (e: Exception) {
                    null
                })
            }
        })
    }

    private fun show(found: List<Qq>?) {
        // The response may arrive after the fragment has left its activity; the result is then
        // dropped.
        val activity = activity ?: return
        activity.runOnUiThread {
            if (found == null) {
                ToastUtils.show(activity, "Search failed, please try again")
            } else {
                // A successful search replaces the old results, and an empty result clears the
                // list.
                songs.clear()
                songs.addAll(found)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * These need only a Context, which lets DownloadTask build the same addresses without a
     * fragment.
     */
    companion object {
        /** The music service's address: the setting musicHost, by default the real service. */
        fun musicHost(context: Context): String = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("musicHost", "https://c.y.qq.com")!!

        /**
         * The stream address is the host, a slash, the playQuality from
         * MyApplication.currentMusic, then the songmid and .mp3. With host H, quality M500 and
         * songmid X this gives H/M500X.mp3, which DownloadTask also downloads from.
         */
        fun songAddress(context: Context, song: Qq) = musicHost(context) + "/" + MyApplication.currentMusic.playQuality + song.songmid + ".mp3"
    }
}
