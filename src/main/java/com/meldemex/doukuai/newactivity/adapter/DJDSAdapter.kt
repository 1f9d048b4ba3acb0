/*
 * Shows each suggestion string as its own title and passes a tap, with the item's position, to the
 * listener given to setOnItemClickListener1.
 */
package com.meldemex.doukuai.newactivity.adapter

import android.content.Context
import android.view.View

/** The suggested titles of the search screen. */
class DJDSAdapter(context: Context, list: ArrayList<String>) : TitleAdapter<String>(context, list) {

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    fun setOnItemClickListener1(listener: OnItemClickListener) {
        onItemClick = listener::onItemClick
    }

    override fun titleOf(item: String) = item
}
