/*
 * Shows a category-tabbed grid of short plays. It loads the category list first, builds tabs from
 * it, and then fetches pages of plays for the selected category into a three-column grid.
 * initData's reply drives initView, which wires the tabs, pull-to-refresh, grid and scroll
 * listener and issues the first getVideo. Each tab change, refresh or load-more sets page and
 * mcurrentState before calling getVideo again. Every getVideo reply rebuilds mShowItemWithAds from
 * the accumulated mShowItem, with a full-width ad slot after every twelve plays, and hands it to
 * the grid adapter in a fresh bean1. Tapping a play whose player_type is "2" looks it up through
 * DJXSdk and opens DramaDetailActivity.
 */
package com.meldemex.doukuai.newactivity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.tabs.TabLayout
import com.meldemex.doukuai.R
import com.meldemex.doukuai.bean.ResponseDataBaseBean
import com.meldemex.doukuai.bean.VideoBean
import com.meldemex.doukuai.drama.DramaDetailActivity
import com.meldemex.doukuai.netword.RetrofitManager
import com.meldemex.doukuai.newactivity.adapter.CNXHAdapter
import com.meldemex.doukuai.newactivity.adapter.RMPHGridAdapter
import com.meldemex.doukuai.newactivity.bean.CateGoryBean
import com.meldemex.doukuai.newactivity.bean.ShortPlayListBean
import com.meldemex.doukuai.util.ToastUtils
import com.meldemex.doukuai.util.UtilBox
import com.meldemex.doukuai.utils.TabLayoutViewPager2Mediator1

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NewTheaterFragment1() : Fragment() {
    /**
     * title, titleId and name come from the selected category; titleId is sent to
     * getshortplaylist, and name decides which endpoint getVideo calls.
     */
    var title: String? = null
    var titleId: String? = null
    private var tn_recyclerView: RecyclerView? = null
    private var ll_tab_title1: LinearLayout? = null
    private var ll_tab_title2: LinearLayout? = null
    private var ll_tab_title3: LinearLayout? = null

    private var sv_tab_list: NestedScrollView? = null

    private var fl_jc: FrameLayout? = null
    private var bztj_iv1: ImageView? = null
    private var bztj_iv2: ImageView? = null
    private var bztj_iv3: ImageView? = null

    private var tv_cnxh: TextView? = null
    private var tv_rmph: TextView? = null
    private var tv_item_tab_title: TextView? = null

    private var tv_bztj_name1: TextView? = null
    private var tv_bztj_name2: TextView? = null
    private var tv_bztj_name3: TextView? = null

    private var text_jishu1: TextView? = null
    private var text_jishu2: TextView? = null
    private var text_jishu3: TextView? = null
    private var fl_rmph_jishu: TextView? = null

    private var fl_rmph_title: FrameLayout? = null

    private var fl_rmph_name: TextView? = null

    private var tn_refresh: SwipeRefreshLayout? = null

    /**
     * Category list from initData. initView reads its first entry and passes the list to the tab
     * mediator.
     */
    private var listtable: ArrayList<CateGoryBean> = ArrayList()

    private var adapter: CNXHAdapter? = null
    /**
     * Gains one VideoItemBean per successful reply; only a successful pull-to-refresh replaces it
     * with a new empty one.
     */
    private var videoBean: VideoBean = VideoBean()

    private var gridAdapter: RMPHGridAdapter? = null
    /**
     * Page number sent with each list request, starting at 1. getLoadMore raises it up to 10, and
     * loadFailed lowers it again after a failed load-more.
     */
    var page = 1
    private var dialog: ProgressDialog? = null

    protected var mDialog: Dialog? = null

    /**
     * mShowItem accumulates plays across pages and is emptied when page is 1 or a refresh
     * succeeds; mShowItemWithAds is rebuilt from it on every reply and is what the grid's span
     * lookup indexes.
     */
    private var mShowItem: ArrayList<ShortPlayListBean.InfoData> = ArrayList()
    private var mShowItemWithAds: ArrayList<ShortPlayListBean.InfoData> = ArrayList()

    private var ARG_PARAM: String = "title"

    var name = ""
    /**
     * Position of the last visible grid item, updated on every scroll and checked when scrolling
     * stops.
     */
    private var lastVisibleItem = 0
    private var mTTAd: TTNativeExpressAd? = null
    private var mTTAdNative: TTAdNative? = null
    private var elementMap: Map<*, *> = HashMap<Any, Any>()
    /**
     * bean1 holds the grid's current list; each successful reply replaces it, so item clicks read
     * the latest list.
     */
    var bean1: VideoBean.VideoItemBean = VideoBean.VideoItemBean()
    var bean2: VideoBean.VideoItemBean = VideoBean.VideoItemBean()

    /**
     * Holds the single drama id passed to requestDrama in goDetails.
     */
    private var list: ArrayList<Long> = ArrayList<Long>()
    /**
     * NONE means idle, LOADING marks a pull-to-refresh in flight and MORE a load-more. Only
     * LOADING makes the response handlers clear the lists.
     */
    private enum class LOADSTATE { NONE, LOADING, MORE }
    private var mcurrentState: LOADSTATE = LOADSTATE.NONE
    /** The latest request whose reply fills this view; a new tab or leaving the view drops it. */
    private var mDisposable: Disposable? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the grid and refresh views are bound here. The tab layout is looked up later
        // through requireView, once categories arrive on the main thread after this method has
        // returned.
        val view = inflater.inflate(R.layout.newtheater_fragmenttest, container, false)
        tn_recyclerView = view.findViewById(R.id.tn_recyclerView)
        tn_refresh = view.findViewById(R.id.tn_refresh)
        initData()
        return view
    }

    override fun onDestroyView() {
        // Disposing the stored request keeps a late reply from reaching views that no longer
        // exist.
        mDisposable?.dispose()
        super.onDestroyView()
    }

    private fun initData() {
        // Fetches categories on an IO thread and handles the reply on the main thread. Only code 1
        // counts as success and triggers initView; any other code shows and records the server
        // message, and a transport error is only recorded.
        RetrofitManager.getInstance().apiService.getcategory().subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<ResponseDataBaseBean<ArrayList<CateGoryBean>>> {
                override fun onSubscribe(d: Disposable) {
                    // Storing this disposable lets onDestroyView cancel the category request too,
                    // until a getVideo call replaces it.
                    mDisposable = d
                }
                override fun onNext(it: ResponseDataBaseBean<ArrayList<CateGoryBean>>) {
                    if (it.code == 1) {
                        listtable = it.data
                        initView()
                    } else {
                        ToastUtils.showToastLong(activity, it.msg)
                        UtilBox.postRecordError(getActivity(), it.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(getActivity(), e.message.toString())
                }

                override fun onComplete() {}
            })
    }

    private fun initView() {
        // The first category is the initial selection. This reads index 0, so the category
        // response must hold at least one entry.
        title = listtable[0].tag_name
        titleId = listtable[0].id
        name = listtable[0].tag_name
        // The lambda receives the tab layout and category list, adds the selection listener and
        // tightens the tab spacing; attach() is then called on the mediator.
        TabLayoutViewPager2Mediator1(
            activity!!,
            requireView().findViewById(R.id.tl_theaternew),
            listtable
        ) { tl_theaternew, listtable ->
            tl_theaternew.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {

                    if (tab.customView != null) {
                        val view: TextView = tab.customView as TextView
                        // Selected tabs show at 22sp and unselected ones at 18sp. Only tabs with a
                        // custom view are restyled, and that view must be a TextView or the cast
                        // throws.
                        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22F)
                        view.setTextColor(Color.parseColor("#FF333333"))
                        view.gravity = Gravity.CENTER
                    }
                    // Tab positions index the category list directly, so tab i shows category i.
                    title = listtable[tab.position].tag_name
                    titleId = listtable[tab.position].id
                    name = listtable[tab.position].tag_name
                    // A new tab starts again from page 1 so its list replaces the previous tab's,
                    // and the previous tab's request is dropped so its reply can't replace it.
                    mDisposable?.dispose()
                    mcurrentState = LOADSTATE.NONE
                    page = 1
                    getVideo()

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    if (tab.customView != null) {
                        val view: TextView = tab.customView as TextView
                        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                        view.setTextColor(Color.parseColor("#FF333333"))
                        view.gravity = Gravity.CENTER
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            // Each tab view gets left and right margins of -10 px, which draws the tabs closer
            // together; the TabLayout's first child is the strip that holds the tab views.
            val tabCount = tl_theaternew.tabCount
            for (i in 0 until tabCount) {
                val abView = (tl_theaternew.getChildAt(0) as ViewGroup).getChildAt(i)
                val layoutParams = abView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = -10
                layoutParams.rightMargin = -10
                abView.requestLayout()
            }
        }.attach()


        tn_refresh!!.setColorSchemeColors(activity!!.resources.getColor(R.color.chart_color))
        tn_refresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh is only started from NONE. The success handlers clear the lists when
                // they see LOADING; every reply resets the state to NONE.
                if (mcurrentState === LOADSTATE.NONE) {
                    mcurrentState = LOADSTATE.LOADING //正在加载
                    page = 1
                    getVideo()
                }
            }
        })

        // Three columns, where ad entries span all three so each takes a row of its own. The
        // lookup indexes mShowItemWithAds, which holds the same entries the adapter receives in
        // bean1.bztj.
        val manager = GridLayoutManager(activity, 3)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //设置条目占用单元格数
                return if (mShowItemWithAds[position].isgg) 3 else 1
            }
        }
        tn_recyclerView!!.layoutManager = manager

        // The adapter starts on the empty list of the initial bean1; getVideo later swaps in data
        // through setNewData.
        gridAdapter = RMPHGridAdapter(activity!!, bean1.bztj)
        tn_recyclerView!!.adapter = gridAdapter
        // First load for the initial category, with page 1 and state NONE.
        getVideo()
        gridAdapter!!.setOnItemClickListener(object : RMPHGridAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Only player_type "2" opens a detail page. third_movie_id must parse as a Long,
                // or toLong throws.
                if(bean1.bztj[position].player_type=="2"){
                    goDetails(bean1.bztj[position].third_movie_id.toLong(),bean1.bztj[position].id)
                }
            }
        })
        tn_recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load-more fires when scrolling stops with the last item in view; for example,
                // with 14 items that means lastVisibleItem is 13.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == gridAdapter!!.itemCount) {
                    getLoadMore()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = manager.findLastVisibleItemPosition()
            }
        })
    }

    private fun getLoadMore() {
        // Paging stops at page 10. A load-more runs only when no other request is in flight, and
        // page is incremented before the request; a failed request steps it back.
        if (page == 10) {
            ToastUtils.showToastLong(activity, "没有更多数据了")
            return
        } else if (mcurrentState === LOADSTATE.NONE) {
            mcurrentState = LOADSTATE.MORE
            page++
            getVideo()
        }
    }


    /**
     * Closes mDialog only if it is showing, and clears the field only in that case.
     */
    private fun dismissLoading() {
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
                mDialog = null
            }
        }
    }

    fun getVideo() {
        // The hot-list label selects getHotlist with just the page, and any other category calls
        // getshortplaylist with its id. Both branches handle replies the same way, except that
        // this branch also calls dismissLoading at each stage.
        if (name == "热播") {
            RetrofitManager.getInstance().apiService.getHotlist("" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<ShortPlayListBean?>> {
                    override fun onSubscribe(d: Disposable) {
                        // Keeping the latest disposable lets a tab change or onDestroyView drop
                        // this request.
                        mDisposable = d
                        dismissLoading()
                    }

                    override fun onNext(it: ResponseDataBaseBean<ShortPlayListBean?>) {
                        dismissLoading()
                        if (it.code == 1) {
                            if (mcurrentState === LOADSTATE.LOADING) { //下拉刷新时先清空数据
                                mShowItem.clear()
                                videoBean = VideoBean()
                            }
                            // The spinner is stopped on every successful reply, not only after a
                            // pull-to-refresh.
                            if (tn_refresh!!.isRefreshing) {
                                tn_refresh!!.isRefreshing = false
                            }
                            // Page 1 means a new tab or a first load, so earlier plays are dropped
                            // before this page is added. On later pages the new plays are appended
                            // and the whole grid is rebuilt from them.
                            if (page == 1) {
                                mShowItem.clear()
                            }
                            mShowItemWithAds.clear()
                            // The !! throws if the reply carries no data object.
                            mShowItem.addAll(it.data!!.data)
                            // 每12条数据插入一个广告位，插入后回退一位以免漏掉数据
                            var jumpItem = 0
                            var i = 0
                            // Worked case with 13 plays: items 0 to 11 are added while i runs 0 to
                            // 11. At i 12 an ad is added, jumpItem is set and i becomes 13. The
                            // loop continues because jumpItem is set; i steps back to 12 and item
                            // 12 is added, giving 14 entries. With exactly 12 plays the loop stops
                            // at i 12, so no trailing ad is added.
                            while (i < mShowItem.size || jumpItem != 0) {
                                if (i % 12 == 0 && i != 0) {
                                    val infoDatas = ShortPlayListBean.InfoData()
                                    infoDatas.isgg = true
                                    mShowItemWithAds.add(infoDatas)
                                    jumpItem = 1
                                } else {
                                    if (jumpItem != 0) {
                                        i--
                                        jumpItem = 0
                                    }
                                    mShowItemWithAds.add(mShowItem.get(i))
                                }
                                i++
                            }
                            for (i in mShowItemWithAds.indices) {
                                Log.e("查看list", "index:     "+i+"     "+ mShowItemWithAds.get(i).isgg)
                            }

                            // A new bean1 is built each time, so the adapter and the click handler
                            // see the rebuilt list with its ads.
                            bean1 = VideoBean.VideoItemBean()

                            for (i in mShowItemWithAds.indices){
                                bean1.bztj.add(mShowItemWithAds.get(i))
                            }
                            bean1.type = 0
                            // videoBean.list keeps every bean built here until a refresh resets
                            // videoBean.
                            videoBean.list.add(bean1)
                            gridAdapter!!.setNewData(bean1)
                            // Returning to NONE lets the next refresh or load-more start.
                            mcurrentState = LOADSTATE.NONE //回归状态
                        } else {
                            ToastUtils.showToastLong(activity, it.msg)
                            UtilBox.postRecordError(getActivity(), it.msg)
                            // A code other than 1 ends the load the same way a transport error
                            // does.
                            loadFailed()
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        UtilBox.postRecordError(getActivity(), e.message.toString())
                        loadFailed()
                    }

                    override fun onComplete() {
                        dismissLoading()
                    }
                })
        } else {
            RetrofitManager.getInstance().apiService.getshortplaylist("" + page, titleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<ShortPlayListBean?>> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposable = d
                    }
                    override fun onNext(it: ResponseDataBaseBean<ShortPlayListBean?>) {
                        if (it.code == 1) {
                            if (mcurrentState === LOADSTATE.LOADING) { //下拉刷新时先清空数据
                                mShowItem.clear()
                                // Unlike the hot branch, a refresh here also empties
                                // mShowItemWithAds, which both branches clear again before
                                // rebuilding it.
                                mShowItemWithAds.clear()
                                videoBean = VideoBean()
                            }
                            if (tn_refresh!!.isRefreshing) {
                                tn_refresh!!.isRefreshing = false
                            }
                            if (page == 1) {
                                mShowItem.clear()
                            }
                            mShowItemWithAds.clear()
                            mShowItem.addAll(it.data!!.data)
                            // 每12条数据插入一个广告位，插入后回退一位以免漏掉数据
                            var jumpItem = 0
                            var i = 0
                            while (i < mShowItem.size || jumpItem != 0) {
                                if (i % 12 == 0 && i != 0) {
                                    val infoDatas = ShortPlayListBean.InfoData()
                                    infoDatas.isgg = true
                                    mShowItemWithAds.add(infoDatas)
                                    jumpItem = 1
                                } else {
                                    if (jumpItem != 0) {
                                        i--
                                        jumpItem = 0
                                    }
                                    // Same interleaving as the hot branch: an ad slot precedes
                                    // plays 12, 24, 36 and so on.
                                    mShowItemWithAds.add(mShowItem.get(i))
                                }
                                i++
                            }
                            for (i in mShowItemWithAds.indices) {
                                Log.e("查看list", "index:     "+i+"     "+ mShowItemWithAds[i].isgg)
                            }

                            bean1 = VideoBean.VideoItemBean()

                            for (i in mShowItemWithAds.indices){
                                bean1.bztj.add(mShowItemWithAds.get(i))
                            }
                            bean1.type = 0
                            videoBean.list.add(bean1)
                            gridAdapter!!.setNewData(bean1)
                            mcurrentState = LOADSTATE.NONE //回归状态
                        } else {
                            ToastUtils.showToastLong(activity, it.msg)
                            UtilBox.postRecordError(getActivity(), it.msg)
                            loadFailed()
                        }
                    }


                    // A transport error is recorded without a toast, and then the load is ended.
                    override fun onError(e: Throwable) {
                        UtilBox.postRecordError(getActivity(), e.message.toString())
                        loadFailed()
                    }

                    override fun onComplete() {}
                })
        }
    }
    /** A failed request ends its refresh or load-more: the spinner stops, and the page is asked again next time. */
    private fun loadFailed() {
        // Only a load-more raised page before its request, so only MORE steps it back; for
        // example, a failed load of page 3 returns page to 2.
        if (mcurrentState === LOADSTATE.MORE) page--
        mcurrentState = LOADSTATE.NONE
        tn_refresh!!.isRefreshing = false
    }

    private fun goDetails(videoId: Long, id: String?) {
        // The list is reused between calls, so it is cleared to request exactly one drama.
        if (list.size > 0) {
            list.clear()
        }
        list.add(videoId)
        // requestDrama answers through this callback, and an error shows the SDK's message.
        DJXSdk.service().requestDrama(list, object : IDJXService.IDJXDramaCallback {
            override fun onError(code: Int, msg: String?) {
                ToastUtils.showToastLong(getActivity(), msg)
            }

            override fun onSuccess(drama: MutableList<out DJXDrama>?, map: MutableMap<String, Any>?) {
                // A null or empty result shows a toast instead of opening the detail page.
                if (drama == null || drama.size == 0) {
                    ToastUtils.showToastLong(getActivity(), "该剧已下架")
                    return
                }
                // Only the first returned drama is used. It and the entry mode are set on
                // DramaDetailActivity before the start, while the unlock mode and button flags
                // travel as intent extras.
                val intent = Intent(getActivity(), DramaDetailActivity::class.java)

                // 传入短剧信息及进入方式
                DramaDetailActivity.setOuterDrama(drama.get(0))
                DramaDetailActivity.setEnterFrom(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT)

                // 解锁方式及详情页按钮设置
                intent.putExtra(
                    "key_drama_ad_mode",
                    DJXDramaUnlockAdMode.MODE_COMMON
                )
                intent.putExtra("key_drama_hide_like_button", true)
                intent.putExtra("key_drama_hide_favor_button", true)
                intent.putExtra(
                    "key_drama_hide_reward_dialog",
                    false
                )
                // The grid item's own id travels alongside the drama under the key "id".
                intent.putExtra("id", id)
                intent.putExtra("key_drama_hide_back", false)
                activity!!.startActivity(intent)
            }
        })
    }
}
