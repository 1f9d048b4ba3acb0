package com.meldemex.doukuai

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.meldemex.doukuai.newactivity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TheaterTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        TestHost.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestHost.idle()
    }

    private fun titles(): List<String> {
        val grid = activity.findViewById<RecyclerView>(R.id.tn_recyclerView)
        return (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun categoriesBecomeTabsAndTheFirstLoads() {
        val tabs = activity.findViewById<TabLayout>(R.id.tl_theaternew)
        assertEquals(listOf("热播", "都市", "古装"), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text })
        assertEquals(22f, (tabs.getTabAt(0)!!.customView as TextView).textSize, 0.1f)
        assertEquals(18f, (tabs.getTabAt(1)!!.customView as TextView).textSize, 0.1f)
        println(titles())
        TestHost.dragToEnd(activity.findViewById(R.id.tn_recyclerView))
        println(titles())
    }
}
