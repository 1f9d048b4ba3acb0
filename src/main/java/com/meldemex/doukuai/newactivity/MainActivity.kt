/*
 * Opens on the theater fragment in fl_theater and starts SearchActivity when the search button is
 * tapped.
 */
package com.meldemex.doukuai.newactivity

import android.content.Intent
import android.os.Bundle
import com.meldemex.doukuai.R
import kotlinx.android.synthetic.main.activity_main.*

/** The start: the theater tab, and a search entry that opens SearchActivity. */
class MainActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
    }

    override fun initData() {
        // Uses replace, so a recreated activity still holds one theater fragment.
        supportFragmentManager.beginTransaction().replace(R.id.fl_theater, NewTheaterFragment1()).commit()
    }

    override fun setListener() {
        btn_search.setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
        }
    }
}
