package com.jalrolio.project.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The one ApiService of the app. The backend address is the system property "backend.url"
 * (default http://127.0.0.1:8089/); the service is rebuilt if that setting changes.
 */
object DataRetrofit {
    private const val DEFAULT_URL = "http://127.0.0.1:8089/"

    private var baseUrl: String? = null
    private var service: ApiService? = null

    @Synchronized
    fun getRetrofitService(): ApiService {
        var url = System.getProperty("backend.url", DEFAULT_URL)
        // Retrofit needs the base URL to end with a slash.
        if (!url.endsWith("/")) {
            url += "/"
        }
        if (service == null || url != baseUrl) {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            service = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
            baseUrl = url
        }
        return service!!
    }
}
