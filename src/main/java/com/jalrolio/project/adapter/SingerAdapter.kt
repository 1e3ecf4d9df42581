/*
 * Binds SingerData entries into home_singer_item rows with a name and a Glide image, using the
 * same layout and binding steps that SearchSingerAdapter uses for Singer. Clicks go to the
 * OnClickHomeSingerList registered through the same-named method. The property is private and
 * lateinit, so that method is the only way to set it, and it must be called before a row is
 * clicked.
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
import com.jalrolio.project.bean.SingerData
import com.jalrolio.project.utils.AppUtils

class SingerAdapter(context: Context,list:ArrayList<SingerData>): RecyclerView.Adapter<SingerAdapter.MyHolder>() {
    var context: Context
    private var list: ArrayList<SingerData>
    private lateinit var onClickHomeSingerList: OnClickHomeSingerList
    init {
        this.context=context
        this.list=list

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.home_singer_item, parent, false);
        return MyHolder(view)
    }

    override fun getItemCount(): Int{
        return if (list.isEmpty()) 0 else list.size
    }

    /**
     * The click handler below keeps the bind-time position, which is why the lint check is
     * suppressed.
     */
    override fun onBindViewHolder(holder: MyHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = list.get(position)
        holder.tvName.text=data.name
        Glide.with(context).load(data.img).apply(AppUtils.roundedCorners(6)).into(holder.imgSinger)


        holder.itemView.setOnClickListener {
            onClickHomeSingerList.onHomeSingerItemClick(position)
        }
    }

    /**
     * Declared inner, so each holder keeps a reference to its adapter, unlike the nested holders
     * in the other adapters. Nothing in the holder uses that reference.
     */
    inner class MyHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imgSinger: ImageView
        val tvName: TextView
        init {
            imgSinger = itemView.findViewById(R.id.img_singer)
            tvName = itemView.findViewById(R.id.tv_name)
        }
    }
    interface OnClickHomeSingerList {
        fun onHomeSingerItemClick(position:Int)
    }

    fun OnClickHomeSingerList(onClickHomeSingerList: OnClickHomeSingerList) {
        this.onClickHomeSingerList = onClickHomeSingerList
    }

}
