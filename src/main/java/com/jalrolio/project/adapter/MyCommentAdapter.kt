/*
 * Shows the user's comments, each row pairing the commenter's avatar, name, time and text with the
 * song it belongs to: a rounded singer image, the song name and the singer name. Only the details
 * button reacts to taps, passing the row position to a listener stored through the OnClickListener
 * method. Views are looked up once per holder and refilled on each bind.
 */
package com.jalrolio.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalrolio.project.R
import com.jalrolio.project.bean.CommentData
import com.jalrolio.project.utils.AppUtils

import java.util.ArrayList

class MyCommentAdapter(var context: Context, var list: ArrayList<CommentData>) : RecyclerView.Adapter<MyCommentAdapter.MyHolder>() {

    /**
     * Set through OnClickListener(), and it has to be assigned before any details button is
     * pressed, because the click handler reads it directly.
     */
    lateinit var onClickListener: OnClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.my_comment_item, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val commentData = list[position]
        Glide.with(context).load(commentData.member_img).into(holder.img_user)
        holder.tv_name.setText(commentData.nickname)
        holder.tv_time.setText(commentData.create_time)
        holder.tv_content.setText(commentData.content)
        // The song part of the row shows singer_img with rounded corners, while the avatar above
        // is loaded without rounding.
        Glide.with(context).load(commentData.singer_img).apply(AppUtils.roundedCorners(10)).into(holder.img_song)
        holder.tv_song_name.setText(commentData.music_name)
        holder.tv_author_name.setText(commentData.singer_name)
        // A new handler is attached on each bind, so the position it reports is the one this
        // holder was last bound to.
        holder.btn_details.setOnClickListener {
            if (onClickListener!=null){
                onClickListener.onItemClick(position)
            }
        }
    }

    fun OnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnClickListener {
        fun onItemClick(position: Int)
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img_user: ImageView = itemView.findViewById<ImageView>(R.id.img_user)
        val tv_name: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_time: TextView = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_content: TextView = itemView.findViewById<TextView>(R.id.tv_content)
        val img_song: ImageView = itemView.findViewById<ImageView>(R.id.img_song)
        val tv_song_name: TextView = itemView.findViewById<TextView>(R.id.tv_song_name)
        val tv_author_name: TextView = itemView.findViewById<TextView>(R.id.tv_author_name)
        val btn_details: Button = itemView.findViewById<Button>(R.id.btn_details)
    }
}
