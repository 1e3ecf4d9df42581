/*
 * Fills song_detail_item rows from Munsic entries: a singer image loaded through Glide, the song
 * and singer names, and a VIP badge. list refers to the caller's ArrayList, so changes made there
 * appear once the adapter is notified. Clicks report their position to the
 * OnSongItemClickListener, which setOnSongItemCLickListener must register before any row is
 * clicked.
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
import com.jalrolio.project.bean.Munsic
import com.jalrolio.project.utils.AppUtils

class SearchSongListAdapter(var context: Context, musicList: java.util.ArrayList<Munsic>) : RecyclerView.Adapter<SearchSongListAdapter.MyHolder>() {

    var list: ArrayList<Munsic>
    lateinit var onSongItemClickListener: OnSongItemClickListener

    init {
        list = musicList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.song_detail_item, parent, false);
        return MyHolder(view)
    }

    override fun getItemCount(): Int{
        return if (list.isEmpty()) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val munsic: Munsic = list[position]
        Glide.with(context).load(munsic.singer_img).apply(AppUtils.roundedCorners(10))
                .into(holder.imgSong)
        holder.tvSongName.text = munsic.name
        holder.tvAuthorName.text = munsic.singer_name
        // The tvBoardcaseNumber view is hidden in every row bound here.
        holder.tvBoardcaseNumber.visibility = View.GONE;
        // Only is_vip equal to 1 shows the badge, and 0 or any other value hides it. Setting
        // visibility in both branches keeps a recycled row from carrying over the previous song's
        // badge.
        if (munsic.is_vip == 1) {
            holder.is_vip.visibility = View.VISIBLE;
        } else {
            holder.is_vip.visibility = View.GONE;
        }

        holder.itemView.setOnClickListener(){
            // Reports the position captured at this bind, not a position looked up at click time.
            onSongItemClickListener.onSongItemClick(position)
        }
    }


    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgSong: ImageView
        val tvSongName: TextView
        val tvAuthorName: TextView
        val tvBoardcaseNumber: TextView
        val is_vip: ImageView

        init {
            imgSong = itemView.findViewById(R.id.img_song)
            tvSongName = itemView.findViewById(R.id.tv_song_name)
            tvAuthorName = itemView.findViewById(R.id.tv_author_name)
            tvBoardcaseNumber = itemView.findViewById(R.id.tv_boardcase_number)
            is_vip = itemView.findViewById(R.id.is_vip)

        }

    }

    interface OnSongItemClickListener {
        fun onSongItemClick(position: Int)
    }

    fun setOnSongItemCLickListener(onSongItemClickListener: OnSongItemClickListener) {
        this.onSongItemClickListener = onSongItemClickListener
    }
}
