/*
 * A category: its id and the tag_name its tab shows.
 */
package com.meldemex.doukuai.newactivity.bean

class CateGoryBean {
    var id: String = ""
    var tag_name: String = ""
}
