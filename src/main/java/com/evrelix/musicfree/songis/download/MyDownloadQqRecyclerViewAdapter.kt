/*
 * Binds a list of Qq songs to rows that show the song name, the first singer and an album cover
 * loaded from the song's local path. A tap on a row reaches onItemClickListener through one shared
 * click listener, which reads the song from the row's tag set during binding. A tap on the more
 * button goes straight to onMoreClickListener with the song and its position. The context is
 * captured when a holder is created, and binding depends on that having happened. If a listener is
 * left unset, its taps do nothing.
 */
package com.evrelix.musicfree.songis.download

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.evrelix.musicfree.songis.ImageLoader
import com.evrelix.musicfree.songis.R
import com.evrelix.musicfree.songis.search.OnSubIconClickListener
import com.evrelix.musicfree.songis.search.Qq

/**
 * Lists downloaded songs; taps on a row and on its "more" button go to the listeners set here.
 */
class MyDownloadQqRecyclerViewAdapter(
        private var items: ArrayList<Qq>
) : RecyclerView.Adapter<MyDownloadQqRecyclerViewAdapter.ViewHolder>() {
    private var context: Context? = null
    private var onMoreClickListener :OnMoreClickListener?= null

    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener{
        fun onItemClick(item: Qq)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_download_qq_list, parent, false)
        // Kept for ImageLoader in onBindViewHolder, whose context!! relies on a holder having been
        // created first.
        context = parent.context
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.songNameView.text = item.songname
        // Only the first singer's name is shown, and the text is null when singer is null.
        holder.singerNameView.text = item.singer?.get(0)?.name
        ImageLoader.with(context!!)
                .load(item.albumLocalPath)
                .placeholder(R.drawable.ic_music_default_cover)
                .centerCrop()
                .into(holder.albumView)
        // The shared itemClickListener takes the song from this tag, so the tag has to be reset on
        // every bind because holders are recycled.
        holder.rootView.tag = item
        holder.rootView.setOnClickListener(itemClickListener)
        // The position passed on is the one captured when this row was last bound.
        holder.moreButton.setOnClickListener {
            onMoreClickListener?.onMoreClick(item,position)
        }
    }

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnMoreClickListener(listener: OnMoreClickListener) {
        onMoreClickListener = listener
    }

    fun setOnSubIconClickListener(listener: OnSubIconClickListener) {
        onSubIconClickListener = listener
    }

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val songNameView: TextView = rootView.findViewById(R.id.tv_song_name)
        val singerNameView: TextView = rootView.findViewById(R.id.tv_singer_name)
        val albumView: ImageView = rootView.findViewById(R.id.iv_album)
        val moreButton: ImageButton = rootView.findViewById(R.id.ib_more)

        override fun toString(): String {
            return super.toString() + " '" + singerNameView.text + "'"
        }
    }

    private var onSubIconClickListener: OnSubIconClickListener?= null
    /**
     * One instance serves every row; it finds the song through the view's tag instead of capturing
     * it.
     */
    private val itemClickListener = View.OnClickListener { view ->
        val item = view.tag as Qq
        onItemClickListener?.onItemClick(item)
    }

}
