/*
 * Drives the search screen under Robolectric against TestHost's MockWebServer. It asserts what the
 * lists, panels and toasts show after real clicks, editor actions and touch gestures. Each test
 * begins from a SearchActivity that setUp built, with its first replies already delivered. Tests
 * that need other replies swap the server's dispatcher first. The expected titles and counts
 * follow the data that ApiServerStub serves.
 */
package com.meldemex.doukuai

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.djx.DJXDramaDetailWidget
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.meldemex.doukuai.drama.DramaDetailActivity
import com.meldemex.doukuai.newactivity.SearchActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var activity: SearchActivity
    /**
     * A getter, so it looks up the view in whichever activity the field holds now; tests that
     * rebuild the activity rely on that.
     */
    private val input get() = activity.findViewById<EditText>(R.id.et_search_neirong)
    private val results get() = activity.findViewById<RecyclerView>(R.id.rv_search)

    @Before
    fun setUp() {
        TestHost.start()
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // and its first requests have already been sent.
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        TestHost.idle()
    }

    private fun shown(id: Int) = TestHost.shown(activity.findViewById(id))

    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Idles after the tap so the reply is on screen when the caller asserts.
     */
    private fun search(keyword: String) {
        input.setText(keyword)
        activity.findViewById<View>(R.id.btn_search_sousuo).performClick()
        TestHost.idle()
    }

    @Test
    fun openingShowsFiveSuggestionsAndTheFirstTenOfTheHotList() {
        // shown reads only the laid-out children, in order, so this is what the user sees.
        assertEquals(listOf("仙人也思凡", "最好的你", "光的方向", "锦心似玉", "宝藏仙女"), shown(R.id.rv_djdzs))
        assertEquals(3, (activity.findViewById<RecyclerView>(R.id.rv_djdzs).layoutManager as GridLayoutManager).spanCount)
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.rv_ssrmgk).adapter!!.itemCount)
        assertEquals("仙人也思凡", shown(R.id.rv_ssrmgk)[0])
        assertTrue(input.hasFocus())
    }

    @Test
    fun aHotListShorterThanTenIsShownWhole() {
        TestHost.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
                .setBody("""{"code":1,"msg":"ok","data":{"data":[{"id":"2","title":"最好的你","third_movie_id":"1002","player_type":"2"}]}}""")
        }
        // Rebuilt because setUp's activity loaded its hot list before the dispatcher changed.
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        TestHost.idle()
        assertEquals(listOf("最好的你"), shown(R.id.rv_ssrmgk))
    }

    @Test
    fun searchShowsResultsOrTheNoResultsPanelAndRetrySearchesAgain() {
        search("最好的你")
        assertEquals(listOf("最好的你", "最好的你 2", "最好的你 3"), shown(R.id.rv_search))
        // Panels in order: default, results, no results; exactly one is visible.
        assertEquals(listOf(false, true, false), listOf(R.id.rl_sousuomoren, R.id.rl_sousuojieguo, R.id.rl_sousuowujieguo).map { visible(it) })
        input.setText("没有这部剧")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestHost.idle()
        assertEquals(listOf(false, false, true), listOf(R.id.rl_sousuomoren, R.id.rl_sousuojieguo, R.id.rl_sousuowujieguo).map { visible(it) })
        val asked = TestHost.server.requestCount
        // Counted without idling: TestHost runs io work on the calling thread, so the retry's
        // request is sent during the click.
        activity.findViewById<View>(R.id.btn_search_chongshi).performClick()
        assertEquals(asked + 1, TestHost.server.requestCount)
    }

    @Test
    fun emptyInputAsksForAKeyword() {
        search("")
        assertEquals("请输入想搜索的内容", ShadowToast.getTextOfLatestToast())
        assertTrue(visible(R.id.rl_sousuomoren))
    }

    @Test
    fun tappingASuggestionSearchesItAndBackClosesTheScreen() {
        search("仙")
        // Page two is loaded first, so the check below also shows that a tapped suggestion
        // replaces the loaded results rather than appending to them.
        TestHost.dragToEnd(results)
        // Child 2 is 光的方向, the third suggestion in the first test's list.
        activity.findViewById<RecyclerView>(R.id.rv_djdzs).getChildAt(2).performClick()
        TestHost.idle()
        assertEquals(listOf("光的方向", "光的方向 2", "光的方向 3"), shown(R.id.rv_search))
        activity.findViewById<View>(R.id.allBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pullToRefreshReplacesTheResultsAndLoadMoreAppendsUntilAPageIsEmpty() {
        search("仙")
        TestHost.dragToEnd(results)
        // Page one gives 10 results and page two 3 more: 13.
        assertEquals(13, results.adapter!!.itemCount)
        TestHost.dragToEnd(results)
        TestHost.dragToEnd(results)
        // At least one of the two drags reaches an empty page, and the toast says there is no
        // more.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast())
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.tn_refresh)
        TestHost.pullToRefresh(refresh)
        // Refresh drops the appended pages and is back at page one's 10.
        assertEquals(10, results.adapter!!.itemCount)
        TestHost.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        TestHost.pullToRefresh(refresh)
        // The failed refresh must still stop the spinner.
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun aNewSearchAfterLoadMoreStartsAtPageOne() {
        search("仙")
        TestHost.dragToEnd(results)
        search("最好的你")
        // Shows page one of the new keyword, not the page after the old keyword's last one.
        assertEquals(listOf("最好的你", "最好的你 2", "最好的你 3"), shown(R.id.rv_search))
    }

    @Test
    fun tappingAResultShowsItsDetailWithTheCallersOptions() {
        activity.findViewById<RecyclerView>(R.id.rv_ssrmgk).getChildAt(1).performClick()
        assertEquals(DramaDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        search("仙")
        results.getChildAt(0).performClick()
        // Built from the recorded intent, so its extras reach onCreate as they would on a device.
        val detail = Robolectric.buildActivity(DramaDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val widget = detail.supportFragmentManager.findFragmentById(R.id.fl_drama_detail) as DJXDramaDetailWidget
        assertEquals("仙人也思凡", (widget.view as TextView).text)
        val params = widget.params
        assertEquals(DJXDramaUnlockAdMode.MODE_COMMON, params.adMode)
        assertEquals(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT, params.enterFrom)
        assertEquals(listOf(true, true, false, false), listOf(params.hideLikeButton, params.hideFavorButton, params.hideRewardDialog, params.hideBack))
        assertEquals("1", params.id)
        search("长相思")
        results.getChildAt(0).performClick()
        // The 长相思 result is expected to give the taken-down toast instead of opening the detail
        // screen.
        assertEquals("该剧已下架", ShadowToast.getTextOfLatestToast())
    }
}
