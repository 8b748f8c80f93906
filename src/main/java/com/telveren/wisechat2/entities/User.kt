/*
 * Carries a user record that Gson maps from capitalized JSON keys; mesiboToken and photo may be
 * absent.
 */
package com.telveren.wisechat2.entities

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("UserKey")
    var userKey: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Email")
    val email: String,
    @SerializedName("MesiboId")
    var mesiboToken: String?,
    @SerializedName("Company")
    val company: String,
    @SerializedName("CompanyKey")
    val companyKey: String,
    @SerializedName("CompanyHasChat")
    val companyHasChat: Boolean,
    @SerializedName("Photo")
    val photo: String?
) {
    /**
     * Being outside the constructor, it is excluded from equals, hashCode, copy and toString.
     */
    @SerializedName("SettingsMobile")
    var settingsMobile: SettingsMobile? = null
}
