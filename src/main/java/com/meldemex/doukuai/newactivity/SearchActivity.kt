/*
 * Runs the short-drama search screen: a grid of fixed suggested titles, a hot list loaded once at
 * start, and paged search results. initData builds the three lists and their tap and scroll
 * handlers, and setListener wires the buttons and keyboard. Every search path sets neirong and
 * page and then calls goSearch, whose reply appends to list (or replaces it during a refresh) and
 * shows one of three panels. A tap on any item goes to goDetails, which looks the drama up in
 * DJXSdk by its third_movie_id and opens DramaDetailActivity. The handlers share list, page,
 * neirong, status and currentState, and goSearch's reply reads and resets them.
 */
package com.meldemex.doukuai.newactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.meldemex.doukuai.R
import com.meldemex.doukuai.bean.ResponseDataBaseBean
import com.meldemex.doukuai.bean.VideoBean
import com.meldemex.doukuai.drama.DramaDetailActivity
import com.meldemex.doukuai.netword.RetrofitManager
import com.meldemex.doukuai.newactivity.adapter.DJDSAdapter
import com.meldemex.doukuai.newactivity.adapter.SearchAdapter
import com.meldemex.doukuai.newactivity.bean.ShortPlayListBean
import com.meldemex.doukuai.util.ToastUtils
import com.meldemex.doukuai.util.UtilBox

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search.*

import java.util.ArrayList

class SearchActivity : BaseActivity() {

    /**
     * Holds just the one id passed to requestDrama; goDetails clears it before each add.
     */
    private var newlist = arrayListOf<Long>()
    /**
     * Search results. The same list object backs adapter and is passed again to setNewDatas after
     * each reply.
     */
    private var list: ArrayList<ShortPlayListBean.InfoData> = arrayListOf()
    /**
     * Titles for the suggestion grid; a tapped position indexes straight into this list.
     */
    private var djdslist: ArrayList<String> = arrayListOf()
    /**
     * LOADING is set only by pull-to-refresh and makes the next search response replace the
     * results instead of appending; MORE marks a load-more in flight. Every search response or
     * error sets it back to NONE.
     */
    private var currentState: LOADSTATE = LOADSTATE.NONE
    /**
     * Page sent to getSearch and getHotlist. A new query resets it to 1, and getLoadMore raises it
     * by one.
     */
    private var page = 1
    /**
     * Query sent to getSearch. Only a new search changes it, so load-more and the retry button
     * reuse the last query.
     */
    private var neirong = ""
    private lateinit var adapter: SearchAdapter
    private lateinit var rmgkAdapter: SearchAdapter
    private lateinit var djdsAdapter: DJDSAdapter
    /**
     * Holds at most the first ten hot items. The hot-list tap handler reads bean1.bztj when
     * clicked, so positions match the list most recently given to rmgkAdapter.
     */
    private var bean1 = VideoBean.VideoItemBean()
    /**
     * Last visible result position, refreshed on every scroll and compared with adapter.itemCount
     * to find the end.
     */
    private var lastVisibleItem = 0
    /**
     * Set to false when a search page comes back empty, so getLoadMore then shows a toast instead
     * of asking for more.
     */
    private var status = true
    /**
     * Each successful hot-list reply adds to this list without clearing it.
     */
    private var mShowItem: MutableList<ShortPlayListBean.InfoData> = ArrayList()
    private var mShowItem1: MutableList<ShortPlayListBean.InfoData> = ArrayList()
    /**
     * Each hot-list reply appends its bean1 here.
     */
    private var videoBean: VideoBean = VideoBean()
    /**
     * Used to hide the keyboard after a search from the keyboard.
     */
    private lateinit var imm: InputMethodManager
    /** The requests whose replies fill this screen; leaving it drops them. */
    private val disposables = CompositeDisposable()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_search)
    }

    override fun initData() {
        // Fixed suggestions; the grid lays them out three per row.
        djdslist.add("仙人也思凡")
        djdslist.add("最好的你")
        djdslist.add("光的方向")
        djdslist.add("锦心似玉")
        djdslist.add("宝藏仙女")
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val djdslayoutManager = GridLayoutManager(mContext,3)
        rv_djdzs.layoutManager = djdslayoutManager
        djdsAdapter = DJDSAdapter(mContext, djdslist)
        rv_djdzs.adapter = djdsAdapter
        djdsAdapter.setOnItemClickListener1(object : DJDSAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // A suggestion starts a fresh query: results are cleared and page goes back to 1.
                // currentState is not changed, so the reply appends to the empty list. The edit
                // text is left as it was.
                neirong = djdslist[position]
                list.clear()
                page = 1
                goSearch()
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        rv_ssrmgk.layoutManager = layoutManager
        // Built on the empty initial bean1.bztj; getVideo later swaps in the real items.
        rmgkAdapter = SearchAdapter(mContext, bean1.bztj)
        rv_ssrmgk.adapter =rmgkAdapter
        rmgkAdapter.setOnItemClickListener1(object : SearchAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Only hot items with player_type "2" open details; taps on other items do
                // nothing.
                if (bean1.bztj[position].player_type == "2"){
                    goDetails(bean1.bztj[position].third_movie_id.toLong(),bean1.bztj[position].id)
                }


            }
        })

        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        rv_search.layoutManager = manager
        adapter = SearchAdapter(mContext, list)
        rv_search.adapter = adapter
        adapter.setOnItemClickListener1(object : SearchAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Search results open details with no player_type check.
                goDetails(list[position].third_movie_id.toLong(),list[position].id)

            }
        })

        tn_refresh.setColorSchemeColors(mContext.resources.getColor(R.color.chart_color))
        tn_refresh.setOnRefreshListener {
            // Ignores a pull-to-refresh while an earlier refresh or load-more is still in flight.
            if (currentState == LOADSTATE.NONE) {
                currentState = LOADSTATE.LOADING
                page = 1
                // The state was set to LOADING above, so an empty query must set it back to NONE;
                // otherwise every later refresh and load-more would be ignored.
                if (et_search_neirong.text.toString()
                        .equals("")
                ) {
                    currentState = LOADSTATE.NONE
                    ToastUtils.showToastLong(mContext, "请输入想搜索的内容")
                    return@setOnRefreshListener
                }
                // The old results stay on screen until the reply comes; under LOADING, goSearch
                // clears them just before adding the new page.
                neirong = et_search_neirong.text.toString()
                goSearch()
            }
        }

        rv_search.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 判断RecyclerView的状态是 空闲时 同时，是最后一个可见的ITEM时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.itemCount) {
                    // Example: with 20 rows, stopping with row 19 as the last visible one gives 19
                    // + 1 == 20, so the next page is requested.
                    getLoadMore()
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 获取最后一个可见view的位置
                lastVisibleItem = manager.findLastVisibleItemPosition()
            }

        })

        et_search_neirong.requestFocus()
        // page is still 1 here, so the hot list starts from its first page.
        getVideo()
    }

    private fun getVideo() {
        RetrofitManager.getInstance().apiService.getHotlist(page.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<ShortPlayListBean>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // Clears any loading indicator as the hot-list request starts; getVideo never
                    // shows one itself.
                    dismissLoading()
                }

                override fun onNext(value: ResponseDataBaseBean<ShortPlayListBean>) {
                    dismissLoading()
                    if (value.code == 1) {
                        if (mShowItem1.isNotEmpty()) {
                            mShowItem1.clear()
                        }
                        // Example: a reply of 25 items gives bztj its first 10, and a reply of 4
                        // gives all 4.
                        mShowItem.addAll(value.data.data)
                        for (i in 0 until minOf(6, mShowItem.size)) {
                            Log.e("查看list", "index:     "+i + "     " + mShowItem[i].isgg)
                        }

                        bean1 = VideoBean.VideoItemBean()
                        for (i in 0 until minOf(10, mShowItem.size)) {
                            bean1.bztj.add(mShowItem[i])
                        }
                        bean1.type = 0
                        videoBean.list.add(bean1)

                        // bean1 was replaced above, so the adapter must be handed the new bztj
                        // list.
                        rmgkAdapter.setNewDatas(
                            bean1.bztj
                        )

                    } else {
                        // Non-1 codes are failures: the server message is shown and recorded.
                        ToastUtils.showToastLong(mContext, value.msg)
                        UtilBox.postRecordError(mContext, value.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    // Network failures are only recorded; no toast is shown.
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {
                    dismissLoading()
                }
            })
    }

    private fun getLoadMore() {
        // Waits for a search that is still in flight, so no page is skipped or asked twice.
        if (currentState != LOADSTATE.NONE) return
        if (status) {
            currentState = LOADSTATE.MORE
            // The page number is raised before the request. Because the state is MORE, not
            // LOADING, the reply is appended. Example: after page 1, reaching the end asks for
            // page 2.
            page++
            goSearch()
        } else {
            ToastUtils.showToastLong(mContext, "没有更多数据")
        }
    }

    /**
     * third_movie_id identifies the drama in DJXSdk; id is passed on to the detail screen as the
     * "id" extra.
     */
    private fun goDetails(third_movie_id: Long, id: String) {
        if (newlist.size > 0) {
            newlist.clear()
        }
        newlist.add(third_movie_id)

        // Asks the SDK for the one listed drama; the reply arrives in the callback below.
        DJXSdk.service().requestDrama(
            newlist,
            object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(
                    dramas: List<DJXDrama>?,
                    map: MutableMap<String, Any>?
                ) {
                    // No drama back means the SDK no longer offers it.
                    if (dramas == null || dramas.isEmpty()) {
                        ToastUtils.showToastLong(mContext, "该剧已下架")
                        return
                    }
                    val intent = Intent(mContext, DramaDetailActivity::class.java)
                    // The drama object is handed over through a static setter, not the intent, so
                    // it must be set before startActivity.
                    DramaDetailActivity.setOuterDrama(dramas[0])
                    DramaDetailActivity.setEnterFrom(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT)
                    intent.putExtra(
                        "key_drama_ad_mode",
                        DJXDramaUnlockAdMode.MODE_COMMON
                    )
                    intent.putExtra("key_drama_hide_like_button", true)
                    intent.putExtra("key_drama_hide_favor_button", true)
                    intent.putExtra("key_drama_hide_reward_dialog", false)
                    intent.putExtra("id", id)
                    intent.putExtra("key_drama_hide_back", false)
                    startActivity(intent)
                }

                override fun onError(i: Int, s: String) {
                    // SDK errors only show the SDK's message.
                    ToastUtils.showToastLong(mContext, s)
                }
            }
        )
    }

    override fun onDestroy() {
        // Disposes the subscriptions before the base teardown, so no reply can update this
        // screen's views after it is gone.
        disposables.dispose()
        super.onDestroy()
    }

    private enum class LOADSTATE{
        NONE,LOADING,MORE
    }

    override fun setListener() {
        btn_search_chongshi.setOnClickListener {
            // Retries with the current neirong and page and keeps the list as it is, so a
            // successful reply is appended, unless a refresh has set the state to LOADING.
            goSearch()
        }
        allBack.setOnClickListener {
            finish()
        }

        btn_search_sousuo.setOnClickListener {
            if (et_search_neirong.text.toString() == ""){
                currentState = LOADSTATE.NONE
                ToastUtils.showToastLong(mContext,"请输入想搜索的内容")
                return@setOnClickListener
            }
            // A new query from the button: results are cleared and paging restarts at 1.
            list.clear()
            page = 1
            neirong = et_search_neirong.text.toString()
            goSearch()

        }

        // Handles the keyboard's search action or a hardware Enter. Returning true consumes the
        // event; false leaves it to default handling.
        et_search_neirong.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (et_search_neirong.text.toString() == ""){
                    currentState = LOADSTATE.NONE
                    ToastUtils.showToastLong(mContext,"请输入想搜索的内容")
                    return@setOnEditorActionListener false
                }

                neirong = et_search_neirong.text.toString()
                list.clear()
                page = 1
                goSearch()
                // The keyboard is hidden only after a search has started; an empty query leaves it
                // open.
                imm.hideSoftInputFromWindow(et_search_neirong.windowToken, 0)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun goSearch() {
        // The loading indicator is closed in onNext or onError.
        showLoading()
        RetrofitManager.getInstance().apiService.getSearch(neirong, page.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ResponseDataBaseBean<ShortPlayListBean>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(value: ResponseDataBaseBean<ShortPlayListBean>) {
                dismissLoading()
                if (value.code == 1) {
                    // An empty page means there is nothing more to load, and it turns off further
                    // load-more requests.
                    status = value.data.data.size != 0
                    if (currentState == LOADSTATE.LOADING) {
                        list.clear()
                    }
                    if(tn_refresh.isRefreshing){
                        tn_refresh.isRefreshing = false
                    }
                    list.addAll(value.data.data)
                    // The adapter is rebound to the same list object, which now holds all pages
                    // loaded so far.
                    adapter.setNewDatas(list)
                    // Every successful reply hides the default panel. Example: a first page with 0
                    // items shows the no-results panel. An empty later page leaves earlier items
                    // in the list, so the results stay visible.
                    if (list.size == 0) {
                        rl_sousuomoren.visibility = View.GONE
                        rl_sousuojieguo.visibility = View.GONE
                        rl_sousuowujieguo.visibility = View.VISIBLE
                    }else{
                        rl_sousuomoren.visibility = View.GONE
                        rl_sousuojieguo.visibility = View.VISIBLE
                        rl_sousuowujieguo.visibility = View.GONE
                    }
                } else {
                    // A failure code shows and records the server message and stops the refresh
                    // spinner.
                    ToastUtils.showToastLong(this@SearchActivity, value.msg)
                    UtilBox.postRecordError(this@SearchActivity, value.msg)
                    tn_refresh.isRefreshing = false

                }
                // Resets the state after either branch, so refresh and load-more accept requests
                // again.
                currentState = LOADSTATE.NONE
            }

            override fun onError(e: Throwable) {
                // An error also resets the state and stops the spinner so a refresh can be retried.
                currentState = LOADSTATE.NONE
                tn_refresh.isRefreshing = false
                dismissLoading()
                UtilBox.postRecordError(this@SearchActivity, e.message.toString())
            }

            // Nothing to do here; onNext and onError already close the indicator and reset the
            // state.
            override fun onComplete() {}
        })

    }
}
