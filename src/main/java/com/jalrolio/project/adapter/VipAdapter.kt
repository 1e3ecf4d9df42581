/*
 * Shows PayData plans as selectable rows from vip_item, writing each plan's key, price and
 * original description. The select index decides which row's ConstraintLayout is marked selected.
 * A click only reports its position to the registered OnSelectClickListener, and the caller
 * changes the highlight through setSelect. Because setSelect just stores the index, rows show the
 * new state only after they are bound again.
 */
package com.jalrolio.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalrolio.project.R
import com.jalrolio.project.bean.PayData

class VipAdapter(var context: Context, var list: ArrayList<PayData>) :
    RecyclerView.Adapter<VipAdapter.MyHolder>() {

    /**
     * Index of the highlighted plan; starting at 0 selects the first row, and an index outside the
     * list highlights none.
     */
    var select = 0

    lateinit var onSelectClickListener: OnSelectClickListener

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val contraintlayout: ConstraintLayout = itemView.findViewById(R.id.contraintlayout)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_original_price: TextView = itemView.findViewById(R.id.tv_original_price)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(context).inflate(R.layout.vip_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val payData = list[position]
        holder.tvContent.text = payData.key
        holder.tv_price.text = payData.`val`
        holder.tv_original_price.text = payData.original_desc
        // With select = 2, only the row at position 2 gets true, and every other bound row is
        // reset to false, so recycled views never keep a stale highlight.
        holder.contraintlayout.isSelected = position == select
        holder.itemView.setOnClickListener {
            if (onSelectClickListener != null) {
                onSelectClickListener.onItemSelect(position)
            }
        }
    }

    fun OnSelectClickListener(onSelectClickListener: OnSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener
    }

    companion object {
        /**
         * Stores the index without notifying the adapter, so the caller must refresh the affected
         * rows for the highlight to move.
         */
        fun setSelect(vipAdapter: VipAdapter, position: Int) {
            vipAdapter.select = position
        }
    }

    interface OnSelectClickListener {
        fun onItemSelect(position: Int)
    }
}
