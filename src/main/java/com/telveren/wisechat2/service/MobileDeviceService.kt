/*
 * Retrofit endpoints that post a device record or an offline package, each returning an unexecuted
 * Call whose body is read as a String.
 */
package com.telveren.wisechat2.service

import com.telveren.wisechat2.entities.MobileDevice
import com.telveren.wisechat2.entities.Package
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MobileDeviceService {
    @POST("MobileDevice/Save")
    fun save(@Body mobileDevice: MobileDevice): Call<String>

    @POST("MobileDevice/PostOffline")
    fun postOffline(@Body packageSend: Package): Call<String>
}
