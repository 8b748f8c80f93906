package com.telveren.wisechat2.service

import android.os.Handler
import android.os.Looper
import com.telveren.wisechat2.BuildConfig
import com.telveren.wisechat2.MainApplication
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInitializer {

    // Base URLs of the backend: BuildConfig's, unless the start or a test points them elsewhere
    var membershipUrl = BuildConfig.MEMBERSHIP_URL
    var apiUrl = BuildConfig.API_URL

    // One call at a time to the backend, answered in the order made: the groups' status lines need the contacts
    // that MainApplication.syncSystem's syncContacts, called just before syncGroups, stores
    private val client = OkHttpClient.Builder().dispatcher(Dispatcher().apply { maxRequestsPerHost = 1 }).build()

    /**
     * Built from client, so it shares that dispatcher and its one-request limit. The token is read
     * on every request: one stored after this client exists is still sent, and with none the call
     * goes out without Authorization.
     */
    private val authorizedClient = client.newBuilder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        MainApplication.getToken()?.accessToken?.let { request.header("Authorization", "Bearer $it") }
        chain.proceed(request.build())
    }.build()

    // Replies are handled on the main thread, as Retrofit does on Android
    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * A new Retrofit is made on each call, so services made after the URLs change use the new
     * ones.
     */
    private fun retrofit(url: String, client: OkHttpClient = authorizedClient) = Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .callbackExecutor { mainThread.post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * The token request goes out on the plain client, without a bearer header.
     */
    fun tokenService(): TokenService = retrofit(membershipUrl, client).create(TokenService::class.java)

    fun userService(): UserService = retrofit(apiUrl).create(UserService::class.java)

    fun messagingService(): MessagingService = retrofit(apiUrl).create(MessagingService::class.java)

    fun mobileDeviceService(): MobileDeviceService = retrofit(apiUrl).create(MobileDeviceService::class.java)
}
