/*
 * Runs each screen's setup in a fixed order and keeps one reusable loading dialog.
 */
package com.meldemex.doukuai.newactivity

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** A screen built in three steps: initView sets the layout, initData fills it, setListener wires it. */
abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context
    private var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Must set the content view, since initData and setListener run after it and find their
        // views in it.
        initView(savedInstanceState)
        initData()
        setListener()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    abstract fun setListener()

    fun showLoading() {
        // Made once and reused, so repeated calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
            loadingDialog!!.setMessage("加载中...")
        }
        loadingDialog!!.show()
    }

    fun dismissLoading() {
        // Does nothing until showLoading has made the dialog.
        loadingDialog?.dismiss()
    }
}
