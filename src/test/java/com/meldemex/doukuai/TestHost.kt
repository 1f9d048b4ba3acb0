package com.meldemex.doukuai

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.meldemex.doukuai.netword.ApiServerStub
import com.meldemex.doukuai.netword.RetrofitManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf

/** The host's part: the API stand-in on this machine, and the user's gestures. */
object TestHost {
    val server: MockWebServer by lazy {
        MockWebServer().apply {
            dispatcher = ApiServerStub()
            start()
            System.setProperty(RetrofitManager.BASE_URL_PROPERTY, url("/").toString())
        }
    }

    /**
     * Points the app at the stand-in; requests run on the caller's thread, replies on the main looper.
     * An exception that the app leaves uncaught fails the test, as it ends the app on a device.
     */
    fun start() {
        server.dispatcher = ApiServerStub()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> throw e }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The titles that a list shows on screen. */
    fun shown(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /** Drags the list up to its end and lets go, as a user does to load more. */
    fun dragToEnd(list: RecyclerView) {
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300f, 0))
        for (i in 1..20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, MotionEvent.ACTION_MOVE, x, 300f - i * 500, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, -9700f, 0))
        idle()
    }

    /** The pull-to-refresh gesture's end: the spinner shows and the layout's listener runs. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        listener.isAccessible = true
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
    }
}
