/*
 * Binds a list of SongData into RecyclerView rows inflated from song_detail_item. Each row shows
 * the singer image loaded with Glide, the song and singer names, and a VIP badge when the song is
 * marked as VIP. A click on a row passes its position to the listener registered through
 * OnClickSongListListener. That registration must happen before the first click, because reading
 * an unset lateinit field throws.
 */
package com.jalrolio.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalrolio.project.R
import com.jalrolio.project.bean.SongData
import com.jalrolio.project.utils.AppUtils

class SongListAdapter(var context: Context, var list: ArrayList<SongData>) :
    RecyclerView.Adapter<SongListAdapter.MyHolder>() {

    /**
     * Set only through OnClickSongListListener; it holds one callback, and a later registration
     * replaces the earlier one.
     */
    lateinit var onClickSongListListener: OnClickSongListListener

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgSong: ImageView = itemView.findViewById(R.id.img_song)
        val tvSongName: TextView = itemView.findViewById(R.id.tv_song_name)
        val tvAuthorName: TextView = itemView.findViewById(R.id.tv_author_name)
        val tvBoardcaseNumber: TextView = itemView.findViewById(R.id.tv_boardcase_number)
        val is_vip: ImageView = itemView.findViewById(R.id.is_vip)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(context).inflate(R.layout.song_detail_item, parent, false))
    }

    override fun getItemCount(): Int {
        return if (list.isEmpty()) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val songData = list[position]
        // The singer image is loaded asynchronously into the recycled ImageView, with the request
        // option returned by AppUtils.roundedCorners(10) applied.
        Glide.with(context).load(songData.singer_img).apply(AppUtils.roundedCorners(10)).into(holder.imgSong)
        holder.tvSongName.text = songData.name
        holder.tvAuthorName.text = songData.singer_name
        // Hidden for every row in this list.
        holder.tvBoardcaseNumber.visibility = View.GONE
        // Only a value of exactly 1 shows the badge; 0 or any other value hides it, which also
        // clears a badge left over on a recycled holder.
        if (songData.is_vip == 1) {
            //会员
            holder.is_vip.visibility = View.VISIBLE
        } else {
            holder.is_vip.visibility = View.GONE
        }
        // The position is captured when the row is bound, so the callback gets the index the row
        // had at bind time.
        holder.itemView.setOnClickListener {
            if (onClickSongListListener != null) {
                onClickSongListListener.songListItemClick(position)
            }
        }
    }

    fun OnClickSongListListener(onClickSongListListener: OnClickSongListListener) {
        this.onClickSongListListener = onClickSongListListener
    }

    interface OnClickSongListListener {
        fun songListItemClick(position: Int)
    }
}
