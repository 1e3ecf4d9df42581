/*
 * Binds Singer entries into the home singer item layout, showing each singer's name and an image
 * loaded by Glide. Row clicks are forwarded by position to the OnSingerItemClick set through
 * OnSearchSingerItem. That setter must run before the first click, since reading the unset
 * lateinit property throws.
 */
package com.jalrolio.project.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalrolio.project.R
import com.jalrolio.project.bean.Singer
import com.jalrolio.project.utils.AppUtils

class SearchSingerAdapter(context: Context,singerList:ArrayList<Singer>): RecyclerView.Adapter<SearchSingerAdapter.MyHolder>() {
    var context: Context
    private var list :ArrayList<Singer>
    lateinit var onSingerItemClick : OnSingerItemClick
    init {
        this.context = context
        this.list = singerList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.home_singer_item, parent, false);
        return MyHolder(view)
    }

    override fun getItemCount(): Int{
        return if (list.isEmpty()) 0 else list.size
    }

    /**
     * The lint warning is suppressed because the click handler captures the position at bind time.
     * After inserts or removals without a rebind, it reports that old index.
     */
    override fun onBindViewHolder(holder: MyHolder, @SuppressLint("RecyclerView") position: Int) {
        val singer = list.get(position)
        holder.tvName.text=singer.name
        // Glide ties the load to context and applies the request options that
        // AppUtils.roundedCorners builds from 6.
        Glide.with(context).load(singer.img).apply(AppUtils.roundedCorners(6)).into(holder.imgSinger)
        holder.itemView.setOnClickListener {
            onSingerItemClick.itemClick(position)
        }
    }
    fun OnSearchSingerItem(onSingerItemClick:OnSingerItemClick){
        this.onSingerItemClick = onSingerItemClick
    }
    interface OnSingerItemClick{
        fun itemClick(position:Int)
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgSinger: ImageView
        val tvName: TextView

        init {
            imgSinger = itemView.findViewById(R.id.img_singer)
            tvName = itemView.findViewById(R.id.tv_name)
        }
    }

}
