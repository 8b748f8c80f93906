/*
 * Retrofit interface for a form-encoded POST to the relative path "token". It sends the grant
 * type, user name, password and serial, and parses the reply as a TokenResponse.
 */
package com.telveren.wisechat2.service

import com.telveren.wisechat2.entities.TokenResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenService {
    @FormUrlEncoded
    @POST("token")
    fun token(
        @Field("grant_type") grantType: String,
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("serial") serial: String
    ): Call<TokenResponse>
}
