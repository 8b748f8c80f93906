/*
 * Declares Retrofit endpoints for the messaging backend: sending a message, listing users and
 * groups, and fetching a UID token. Each method returns an unexecuted Call that the caller must
 * execute or enqueue.
 */
package com.telveren.wisechat2.service

import com.telveren.wisechat2.entities.GroupsWithMembers
import com.telveren.wisechat2.entities.NewMessage
import com.telveren.wisechat2.entities.UIDToken
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MessagingService {
    /**
     * Call<Void> discards any response body, so only the HTTP status tells the caller whether the
     * send succeeded.
     */
    @POST("Messaging/Send")
    fun send(@Body message: NewMessage): Call<Void>

    @GET("Messaging/ListUsersMesibo")
    fun getListUsersMesibo(@Query("companyKey") companyKey: String): Call<List<UIDToken>>

    @GET("Messaging/GetGroupsByMember")
    fun getGroupsByMember(@Query("userkey") userKey: String): Call<List<GroupsWithMembers>>

    @GET("Messaging/GetUIDToken")
    fun getUIDToken(@Query("userKey") userKey: String, @Query("appId") appId: String): Call<UIDToken>
}
