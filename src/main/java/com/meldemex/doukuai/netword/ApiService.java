/*
 * Declares the app's four GET endpoints as Retrofit calls, each returning an RxJava Observable of
 * the ResponseDataBaseBean envelope; page, category_id and keyword are sent as query parameters,
 * with the page as a string.
 */
package com.meldemex.doukuai.netword;

import com.meldemex.doukuai.bean.ResponseDataBaseBean;
import com.meldemex.doukuai.newactivity.bean.CateGoryBean;
import com.meldemex.doukuai.newactivity.bean.ShortPlayListBean;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("api/category")
    Observable<ResponseDataBaseBean<ArrayList<CateGoryBean>>> getcategory();

    @GET("api/hotlist")
    Observable<ResponseDataBaseBean<ShortPlayListBean>> getHotlist(@Query("page") String page);

    /**
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("api/shortplaylist")
    Observable<ResponseDataBaseBean<ShortPlayListBean>> getshortplaylist(@Query("page") String page, @Query("category_id") String categoryId);

    @GET("api/search")
    Observable<ResponseDataBaseBean<ShortPlayListBean>> getSearch(@Query("keyword") String keyword, @Query("page") String page);
}
