/*
 * Builds one Retrofit client on first use, with Gson for JSON bodies and RxJava 2 for call
 * results, and hands out its ApiService. The base URL is read once, at construction, so its system
 * property must be set before the first getInstance; later changes are ignored.
 */
package com.meldemex.doukuai.netword;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /** System property with the API server's base URL; this machine by default. */
    public static final String BASE_URL_PROPERTY = "doukuai.api.url";

    private static RetrofitManager instance;
    private final ApiService apiService;

    private RetrofitManager() {
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized, so concurrent first calls build one instance.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
