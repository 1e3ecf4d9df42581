/*
 * Shows a list of comments in a RecyclerView. Each row gets the commenter's image loaded through
 * Glide, plus their name, time and text, and a reply line only when the comment has one. Rows are
 * inflated once in onCreateViewHolder, their views are looked up once in MyHolder, and they are
 * refilled from list on every onBindViewHolder call.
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
import com.jalrolio.project.bean.CommentData

import java.util.ArrayList

class CommentAdapter(var context: Context, var list: ArrayList<CommentData>):RecyclerView.Adapter<CommentAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view= LayoutInflater.from(context).inflate(R.layout.details_comment_item,parent,false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return if (list==null) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val commentData= list[position]
        Glide.with(context).load(commentData.member_img).into(holder.img_user)
        holder.tv_user_name.setText(commentData.nickname)
        holder.tv_time.setText(commentData.create_time)
        holder.tv_content.setText(commentData.content)
        // Both branches set visibility because a recycled row may still carry the state of an
        // earlier comment, and GONE also removes the reply's space from the row.
        if (commentData.shop_reply!=null){
            holder.tv_reply.visibility= View.VISIBLE
            holder.tv_reply.setText(commentData.shop_reply)
        }else{
            holder.tv_reply.visibility= View.GONE
        }
    }

    /**
     * Holds the row's child views so that binding needs no repeated lookups.
     */
    class MyHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        var img_user: ImageView=itemView.findViewById<ImageView>(R.id.img_user)
        var tv_user_name: TextView=itemView.findViewById<TextView>(R.id.tv_user_name)
        var tv_time: TextView=itemView.findViewById<TextView>(R.id.tv_time)
        var tv_content: TextView=itemView.findViewById<TextView>(R.id.tv_content)
        var tv_reply: TextView=itemView.findViewById<TextView>(R.id.tv_reply)
    }
}
