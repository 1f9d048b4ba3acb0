/*
 * Shows dramas as title cells, and entries with isgg set as a separate view inflated from item_ad,
 * which is never bound. setNewData adopts a bean's bztj list as the adapter's own, and taps reach
 * the listener through TitleAdapter's binding.
 */
package com.meldemex.doukuai.newactivity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meldemex.doukuai.R
import com.meldemex.doukuai.bean.VideoBean
import com.meldemex.doukuai.newactivity.bean.ShortPlayListBean

/** The theater grid: dramas, and a full-width ad slot for each isgg entry. */
class RMPHGridAdapter(context: Context, list: ArrayList<ShortPlayListBean.InfoData>) :
    TitleAdapter<ShortPlayListBean.InfoData>(context, list) {

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClick = listener::onItemClick
    }

    /** The bean's bztj becomes the grid's list, the one that the click listener reads too. */
    fun setNewData(bean: VideoBean.VideoItemBean) {
        // The adapter keeps the bean's list itself, not a copy, so later edits to bztj show here
        // on the next notify.
        list = bean.bztj
        notifyDataSetChanged()
    }

    override fun titleOf(item: ShortPlayListBean.InfoData) = item.title

    override fun getItemViewType(position: Int) = if (list[position].isgg) TYPE_AD else TYPE_DRAMA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_AD) {
            // A plain holder: TitleAdapter's bind, which casts itemView to TextView, never runs
            // for it.
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false)) {}
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ad rows get no title and no click listener from this adapter.
        if (!list[position].isgg) super.onBindViewHolder(holder, position)
    }

    companion object {
        private const val TYPE_DRAMA = 0
        private const val TYPE_AD = 1
    }
}
