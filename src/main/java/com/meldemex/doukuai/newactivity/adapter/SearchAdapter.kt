package com.meldemex.doukuai.newactivity.adapter

import android.content.Context
import android.view.View
import com.meldemex.doukuai.newactivity.bean.ShortPlayListBean

class SearchAdapter(context: Context, list: ArrayList<ShortPlayListBean.InfoData>) :
    TitleAdapter<ShortPlayListBean.InfoData>(context, list) {

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    fun setOnItemClickListener1(listener: OnItemClickListener) {
        onItemClick = listener::onItemClick
    }

    /** Takes the given list as its own: callers may hand over the very list it already holds. */
    fun setNewDatas(list: ArrayList<ShortPlayListBean.InfoData>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun titleOf(item: ShortPlayListBean.InfoData) = item.title
}
