/*
 * Shows a list of image URLs in sheet_music_img rows loaded with Glide. A clicked row's position
 * goes to the OnClickListener stored by the same-named method. That listener must be set before
 * any click, as the property is lateinit.
 */
package com.jalrolio.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalrolio.project.R

class SheetMusicAdapter(val context: Context, imgList: ArrayList<String>) : RecyclerView.Adapter<SheetMusicAdapter.MyHolder>() {
    lateinit var onClickListener: OnClickListener
    val list: ArrayList<String> = imgList
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.img_sheet_music_item, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // A null entry returns before the image is loaded or a click listener is attached, so the
        // row keeps whatever the recycled view last held.
        if (list.get(position)==null){
            return
        }
        val imgUrl: String =list[position]
        // The URL is loaded as it is, with no extra request options, unlike the singer and song
        // adapters.
        Glide.with(context).load(imgUrl).into(holder.sheetMusicImg)
        holder.itemView.setOnClickListener {
            onClickListener.onItemClick(position)
        }
    }


    class MyHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sheetMusicImg: ImageView

        init {
            sheetMusicImg = itemView.findViewById(R.id.sheet_music_img)
        }
    }
    interface OnClickListener {
        fun onItemClick(position: Int)
    }

    fun OnClickListener(onClickListener: OnClickListener) {
        this.onClickListener=onClickListener
    }

}
