/*
 * Models a token reply that Gson parses: snake_case and dot-prefixed keys map through
 * SerializedName, and other properties match their JSON keys by name.
 */
package com.telveren.wisechat2.entities

import com.google.gson.annotations.SerializedName

/**
 * All properties except id may be null, so a reply carrying only error and errorDescription still
 * parses; id and accessToken are var and can be reassigned.
 */
data class TokenResponse(
    var id: String,
    @SerializedName("access_token")
    var accessToken: String?,
    val blockedActions: String?,
    val company: String?,
    val companyId: String?,
    @SerializedName(".expires")
    val expires: String?,
    @SerializedName("expires_in")
    val expiresIn: Long?,
    @SerializedName(".issued")
    val issued: String?,
    val name: String?,
    val paths: String?,
    val role: String?,
    val roleId: String?,
    val subPaths: String?,
    @SerializedName("token_type")
    val tokenType: String?,
    val userId: String?,
    val userName: String?,

    @SerializedName("error")
    val error: String?,
    @SerializedName("error_description")
    val errorDescription: String?
)
