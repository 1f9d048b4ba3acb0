/*
 * Stand-in for the app's API server, which can't be had here: a MockWebServer Dispatcher that
 * answers ApiService's four calls from a small catalogue of its own, ten dramas a page: the
 * categories, the hot list (most played first), a category's dramas and a keyword search.
 */
package com.meldemex.doukuai.netword

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class ApiServerStub : Dispatcher() {
    private class Drama(val id: Int, val title: String, val categoryId: String, val plays: Int) {
        // The first seven play in the drama SDK; it knows all of them but the seventh.
        val playerType = if (id <= 7) "2" else "1"
        val thirdMovieId = (if (id <= 7) 1000 + id else 2000 + id).toString()
    }

    private val categories = listOf("1" to "热播", "2" to "都市", "3" to "古装")
    private val titles = listOf(
        "仙人也思凡", "最好的你", "光的方向", "锦心似玉", "宝藏仙女", "山河令",
        "长相思", "仙剑奇缘", "繁花", "星辰大海", "问仙", "云中谁寄"
    )
    private val dramas = (0 until 37).map { i ->
        val title = titles[i % titles.size] + if (i < titles.size) "" else " ${i / titles.size + 1}"
        Drama(i + 1, title, if (i % 2 == 0) "2" else "3", (37 - i) * 1000)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val page = url.queryParameter("page")?.toIntOrNull() ?: 1
        val data: Any = when (url.encodedPath()) {
            "/api/category" -> categories.map { mapOf("id" to it.first, "tag_name" to it.second) }
            "/api/hotlist" -> page(dramas.sortedByDescending { it.plays }, page)
            "/api/shortplaylist" -> page(dramas.filter { it.categoryId == url.queryParameter("category_id") }, page)
            "/api/search" -> page(dramas.filter { it.title.contains(url.queryParameter("keyword").orEmpty()) }, page)
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setBody(Gson().toJson(mapOf("code" to 1, "msg" to "ok", "data" to data)))
    }

    private fun page(list: List<Drama>, page: Int) = mapOf("data" to list.drop((page - 1) * 10).take(10).map {
        mapOf("id" to it.id.toString(), "title" to it.title, "third_movie_id" to it.thirdMovieId, "player_type" to it.playerType)
    })
}
