/*
 * A list of items, each pairing a drama list, bztj, with an int type.
 */
package com.meldemex.doukuai.bean

import com.meldemex.doukuai.newactivity.bean.ShortPlayListBean

class VideoBean {
    var list: ArrayList<VideoItemBean> = ArrayList()

    class VideoItemBean {
        var bztj: ArrayList<ShortPlayListBean.InfoData> = ArrayList()
        var type = 0
    }
}
