/*
 * Retrofit endpoint that fetches user details as a User and takes no parameters.
 */
package com.telveren.wisechat2.service

import com.telveren.wisechat2.entities.User
import retrofit2.Call
import retrofit2.http.GET

interface UserService {
    @GET("User/GetDetails")
    fun getDetails(): Call<User>
}
