/*
 * Lists orders, each row showing a fixed rounded order icon, a description, the order number, the
 * time and a status column. onBindViewHolder picks the status text from the numeric status: status
 * 1 shows a fixed label and hides the time, and any other value shows the amount with a leading
 * minus.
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
import com.jalrolio.project.bean.OrderListData
import com.jalrolio.project.utils.AppUtils

import java.util.ArrayList

class OrderAdapter(var context: Context, var list: ArrayList<OrderListData>):RecyclerView.Adapter<OrderAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.order_list_item,parent,false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return if (list==null) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val orderListData=list[position]
        holder.tvContent.setText(orderListData.desc)
        holder.tvTime.setText(orderListData.add_time)
        val status=orderListData.status
        // The icon is a bundled drawable, the same for every row, and Glide still applies the
        // rounded corners to it.
        Glide.with(context).load(R.drawable.ic_order_list)
            .apply(AppUtils.roundedCorners(10)).into(holder.img)
        holder.order_no.setText(orderListData.order_no)
        if (status==1){
            holder.tvStatus.setText("未支付")
            // INVISIBLE hides the time but keeps its space in the layout, and both branches set
            // visibility because a recycled row keeps its previous state.
            holder.tvTime.visibility=View.INVISIBLE
        }else{
            // For example, a money value that prints as 25.5 is shown as -25.5.
            holder.tvStatus.setText("-"+orderListData.money)
            holder.tvTime.visibility=View.VISIBLE
        }
    }

    class MyHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val img: ImageView=itemView.findViewById<ImageView>(R.id.img)
        val tvContent: TextView=itemView.findViewById<TextView>(R.id.tv_content)
        val tvTime: TextView=itemView.findViewById<TextView>(R.id.tv_time)
        val tvStatus: TextView=itemView.findViewById<TextView>(R.id.tv_status)
        val order_no: TextView=itemView.findViewById<TextView>(R.id.order_no)
    }
}
