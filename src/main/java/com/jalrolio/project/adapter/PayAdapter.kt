/*
 * Shows PayType entries as payment-method rows, each with a name, an icon chosen from that name
 * and a selection marker. select holds the one marked position and starts at 0, so the first row
 * is marked until it is changed. Clicks only report their position to the listener, which must be
 * set before any click because the property is lateinit. Moving the mark is done through setSelect
 * followed by a rebind.
 */
package com.jalrolio.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalrolio.project.R
import com.jalrolio.project.bean.PayType

class PayAdapter(var context: Context, payList: ArrayList<PayType>) : RecyclerView.Adapter<PayAdapter.MyHolder>() {
    lateinit var onSelectPayMethorClickListener: OnSelectPayMethorClickListener
    var select: Int = 0
    var list: ArrayList<PayType> = payList
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.pay_item, parent, false);
        return MyHolder(view)
    }

    override fun getItemCount(): Int{
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        val payType: PayType = list[position]
        val name: String = payType.name
        holder.payName.setText(name)
        // Icons are picked by exact string match on the name, and a name matching neither literal
        // leaves the ImageView's current image as it is.
        if (name.equals("微信")) {
            holder.imgPay.setImageResource(R.drawable.ic_wechat)
        } else if (name.equals("支付宝")) {
            holder.imgPay.setImageResource(R.drawable.ic_ali)
        }
        // Marks only the row whose position equals select. For example, select 1 marks the second
        // row and clears the marker on every other row as it binds.
        holder.imgSelect.isSelected = select == position
        holder.itemView.setOnClickListener{
            onSelectPayMethorClickListener.onSelectMethor(position)

        }

    }
    fun setOnSelectMethorClickListener(onSelectPayMethorClickListener: OnSelectPayMethorClickListener ){
        this.onSelectPayMethorClickListener = onSelectPayMethorClickListener
    }
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgPay:ImageView
        var payName: TextView
        var imgSelect: ImageView
        init {
            imgSelect = itemView.findViewById(R.id.img_select)
            payName = itemView.findViewById(R.id.pay_name)
            imgPay = itemView.findViewById(R.id.img_pay)

        }

    }
    interface OnSelectPayMethorClickListener{
        fun onSelectMethor(position:Int)
    }
    companion object {
        /**
         * Changes only the field, so rows already on screen keep their marker until they are
         * rebound, for example after notifyDataSetChanged.
         */
        fun setSelect(payAdapter: PayAdapter, position: Int) {
            payAdapter.select = position
        }
    }
}
