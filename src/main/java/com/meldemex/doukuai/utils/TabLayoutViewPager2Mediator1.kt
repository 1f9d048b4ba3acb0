package com.meldemex.doukuai.utils

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.meldemex.doukuai.newactivity.bean.CateGoryBean

/**
 * Fills a TabLayout with one tab per category, a TextView with its tag_name (the selected tab at
 * 22sp, the others at 18sp), then hands the TabLayout and the list to onTabsAdded.
 */
class TabLayoutViewPager2Mediator1(
    private val activity: Activity,
    private val tabLayout: TabLayout,
    private val list: ArrayList<CateGoryBean>,
    private val onTabsAdded: (TabLayout, ArrayList<CateGoryBean>) -> Unit
) {
    fun attach() {
        tabLayout.removeAllTabs()
        for (category in list) {
            val view = TextView(activity)
            view.text = category.tag_name
            view.setTextColor(Color.parseColor("#FF333333"))
            view.gravity = Gravity.CENTER
            val tab = tabLayout.newTab().setCustomView(view)
            tabLayout.addTab(tab)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (tab.isSelected) 22F else 18F)
        }
        onTabsAdded(tabLayout, list)
    }
}
