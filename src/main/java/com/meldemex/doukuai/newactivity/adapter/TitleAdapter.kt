package com.meldemex.doukuai.newactivity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldemex.doukuai.R

/** A list shown one title per item, that tells its owner which item was tapped. */
abstract class TitleAdapter<T>(protected val context: Context, protected var list: ArrayList<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected abstract fun titleOf(item: T): String

    /** What a tap on an item does; each adapter sets it from its own listener. */
    protected var onItemClick: ((View, Int) -> Unit)? = null

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = titleOf(list[position])
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, holder.adapterPosition) }
    }
}
