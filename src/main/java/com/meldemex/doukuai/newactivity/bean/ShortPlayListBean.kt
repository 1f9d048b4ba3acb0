package com.meldemex.doukuai.newactivity.bean

class ShortPlayListBean {
    var data: ArrayList<InfoData> = ArrayList()

    class InfoData {
        var id: String = ""
        var title: String = ""
        var third_movie_id: String = ""
        var player_type: String = ""

        /** True for the ad slot that the theater grid puts after every 12 dramas. */
        var isgg: Boolean = false
    }
}
