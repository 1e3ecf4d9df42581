/*
 * Lists collected songs, each row showing a rounded cover image, the song name and the singer
 * name, and reports row taps to a listener by position. The listener is stored with the
 * OnItemClickListener method and must be set before any row is tapped, since the lateinit field is
 * read inside the click handler.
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
import com.jalrolio.project.bean.ListCollectionData
import com.jalrolio.project.utils.AppUtils

import java.util.ArrayList

class MyCollectionAdapter(var context: Context, var list: ArrayList<ListCollectionData>):RecyclerView.Adapter<MyCollectionAdapter.MyHolder>() {

    lateinit var onItemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.collection_item,parent,false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return if (list==null) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val collectionItem=list[position]
        // Glide loads the cover asynchronously into the row's ImageView, with the corner rounding
        // from AppUtils applied.
        Glide.with(context).load(collectionItem.img).apply(AppUtils.roundedCorners(10)).into(holder.img)
        holder.tv_song_name.setText(collectionItem.music_name)
        holder.tv_author_name.setText(collectionItem.singer_name)
        // The handler is replaced on every bind and captures the position bound here, so the
        // listener receives the index into list as it was at bind time.
        holder.itemView.setOnClickListener {
            if (onItemClickListener!=null)
            onItemClickListener.onItemClick(position)
        }
    }

    fun OnItemClickListener(onItemClickListener: OnItemClickListener){
        this.onItemClickListener=onItemClickListener
    }

    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }

    class MyHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val img: ImageView=itemView.findViewById<ImageView>(R.id.img)
        val tv_song_name: TextView=itemView.findViewById<TextView>(R.id.tv_song_name)
        val tv_author_name: TextView=itemView.findViewById<TextView>(R.id.tv_author_name)
        val tv_count: TextView=itemView.findViewById<TextView>(R.id.tv_count)
    }
}
