/*
 * Drives MainActivity's theater tab under Robolectric against TestHost's MockWebServer, covering
 * tabs, the grid with its ad slots, paging, refresh, error replies, tab races and taps. Expected
 * grid titles are often fetched through the app's own RetrofitManager, so they track what
 * ApiServerStub serves. Each test calls start itself, so it can swap the dispatcher first.
 */
package com.meldemex.doukuai

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.meldemex.doukuai.drama.DramaDetailActivity
import com.meldemex.doukuai.netword.ApiServerStub
import com.meldemex.doukuai.netword.RetrofitManager
import com.meldemex.doukuai.newactivity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TheaterTest {
    private lateinit var activity: MainActivity
    private val grid get() = activity.findViewById<RecyclerView>(R.id.tn_recyclerView)
    private val tabs get() = activity.findViewById<TabLayout>(R.id.tl_theaternew)
    /**
     * The app's own singleton, so calls hit the same server; blockingFirst waits for the reply on
     * the test thread.
     */
    private val api get() = RetrofitManager.getInstance().apiService

    @Before
    fun setUp() = TestHost.start()

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestHost.idle()
    }

    private fun shown() = TestHost.shown(grid)

    private fun tabSize(position: Int) = (tabs.getTabAt(position)!!.customView as TextView).textSize

    @Test
    fun categoriesBecomeTabsAndTheHotOneLoadsFromTheHotList() {
        start()
        assertEquals(listOf("热播", "都市", "古装"), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text })
        // The first tab is selected as it is added, so it gets 22sp and the others 18sp.
        assertEquals(listOf(22f, 18f), listOf(tabSize(0), tabSize(1)))
        assertEquals(api.getHotlist("1").blockingFirst().data.data.map { it.title }, shown())
    }

    @Test
    fun aReplyWithAnotherCodeShowsItsMsgAndIsRecorded() {
        TestHost.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"code":0,"msg":"服务维护中"}""")
        }
        start()
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowLog.getLogsForTag("RecordError").any { it.msg.contains("服务维护中") })
        assertEquals(0, tabs.tabCount)
    }

    @Test
    fun twelveDramasAreFollowedByAFullWidthAdSlot() {
        start()
        TestHost.dragToEnd(grid)
        // Page one and page two give 20 dramas, and one ad slot follows the twelfth: 21 items.
        assertEquals(21, grid.adapter!!.itemCount)
        val spans = (grid.layoutManager as GridLayoutManager).spanSizeLookup
        // Positions 11, 12 and 13: a drama, the ad spanning all 3 columns, a drama.
        assertEquals(listOf(1, 3, 1), (11..13).map { spans.getSpanSize(it) })
        // This adapter never binds ad rows, so the text comes from the item_ad layout itself.
        assertEquals("广告位", shown()[12])
        TestHost.dragToEnd(grid)
        TestHost.dragToEnd(grid)
        // 37 dramas, with an ad after the 12th, 24th and 36th: 40 items.
        assertEquals(37 + 3, grid.adapter!!.itemCount)
    }

    @Test
    fun switchingTabsLoadsPageOneOfThatCategory() {
        start()
        TestHost.dragToEnd(grid)
        // Tab 1 is category id 2; selecting it replaces the loaded pages with that category's page
        // one.
        tabs.getTabAt(1)!!.select()
        TestHost.idle()
        assertEquals(api.getshortplaylist("1", "2").blockingFirst().data.data.map { it.title }, shown())
        assertEquals(listOf(18f, 22f), listOf(tabSize(0), tabSize(1)))
    }

    @Test
    fun aLateReplyForTheTabLeftBehindIsDropped() {
        start()
        val stub = ApiServerStub()
        // Category 2's reply comes half a second after category 3's, on the app's own threads.
        TestHost.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = stub.dispatch(request)
                .setBodyDelay(if (request.requestUrl!!.queryParameter("category_id") == "2") 500L else 0L, TimeUnit.MILLISECONDS)
        }
        val expected = api.getshortplaylist("1", "3").blockingFirst().data.data.map { it.title }
        // Restores the real io scheduler so both tab requests run at once on background threads;
        // on trampoline the first would finish before the second was sent.
        RxJavaPlugins.setIoSchedulerHandler(null)
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(2)!!.select()
        for (i in 1..50) {
            Thread.sleep(100)
            TestHost.idle()
            if (shown() == expected) break
        }
        // Waits past the 500 ms delay so category 2's late reply has been delivered; the grid must
        // still show category 3.
        Thread.sleep(1000)
        TestHost.idle()
        assertEquals(expected, shown())
    }

    @Test
    fun leavingBeforeTheCategoriesArriveIsQuiet() {
        // Destroys the activity before its category reply is delivered; the idle below then
        // delivers it, and any uncaught exception fails the test through TestHost.start's handler.
        Robolectric.buildActivity(MainActivity::class.java).create().start().resume().pause().stop().destroy()
        TestHost.idle()
    }

    @Test
    fun pullToRefreshReloadsPageOneAndLoadMoreStopsAtPageTen() {
        start()
        TestHost.dragToEnd(grid)
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.tn_refresh)
        TestHost.pullToRefresh(refresh)
        assertEquals(10, grid.adapter!!.itemCount)
        assertFalse(refresh.isRefreshing)
        repeat(9) { TestHost.dragToEnd(grid) }
        assertNull(ShadowToast.getTextOfLatestToast())
        TestHost.dragToEnd(grid)
        // The next drag would ask for page 11, so it shows the no-more-data toast instead.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast())
        TestHost.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        TestHost.pullToRefresh(refresh)
        assertFalse(refresh.isRefreshing)
        TestHost.server.dispatcher = ApiServerStub()
        TestHost.pullToRefresh(refresh)
        assertEquals(10, grid.adapter!!.itemCount)
    }

    @Test
    fun tappingAnSdkDramaOpensItsDetailAndAnUnknownOneSaysItIsGone() {
        start()
        grid.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("id"))
        // Child 6 gives the taken-down toast rather than opening the detail screen.
        grid.getChildAt(6).performClick()
        assertEquals("该剧已下架", ShadowToast.getTextOfLatestToast())
        grid.getChildAt(7).performClick()
        // nextStartedActivity removes what it returns, so null means neither child 6 nor child 7
        // started an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
