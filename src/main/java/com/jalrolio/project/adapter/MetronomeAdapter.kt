/*
 * Draws one marker per beat of a metronome bar and highlights the current beat. The caller moves
 * the highlight with setSelect, which stores the index in mPosition and rebinds every row, so
 * onBindViewHolder marks only the row whose position matches.
 */
package com.jalrolio.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.jalrolio.project.R

class MetronomeAdapter(val context: Context, private val numberOfBeats: Int) :
    RecyclerView.Adapter<MetronomeAdapter.MyHolder>() {
    var mPosition=0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.metronome_item, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return numberOfBeats
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // the first beat of the bar is drawn larger
        if (position==0){
            // Sizes are set in both branches because holders are reused, so a row once bound as
            // beat 0 would otherwise keep 47 by 47. The values are pixels, as layout params take
            // them.
            val params = holder.img.layoutParams
            params.width = 47
            params.height = 47
            holder.img.layoutParams = params
        }else{
            val params = holder.img.layoutParams
            params.width = 35
            params.height = 35
            holder.img.layoutParams = params
        }
        if (mPosition==position){
            holder.img.isSelected=true
        }else{
            holder.img.isSelected=false
        }
    }

    /**
     * For example, with 4 beats, setSelect(2) selects only the third marker, while an index
     * outside 0..3 leaves none selected.
     */
    fun setSelect(metronomePosition: Int){
        this.mPosition=metronomePosition
        notifyDataSetChanged()
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById<ImageView>(R.id.img)
    }
}
