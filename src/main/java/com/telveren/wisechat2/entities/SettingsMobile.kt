/*
 * Holds mobile settings that Gson reads from JSON. Each SerializedName maps a PascalCase key onto
 * a camelCase property, giving four Boolean task flags and four Long sync and GPS values.
 */
package com.telveren.wisechat2.entities

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class through reflection, so a missing key can leave companyKey null despite
 * its non-null type.
 */
data class SettingsMobile(
    @SerializedName("CompanyKey")
    val companyKey: String,
    @SerializedName("CompleteExecutionTask")
    val completeExecutionTask: Boolean,
    @SerializedName("FixedOrderTask")
    val fixedOrderTask: Boolean,
    @SerializedName("RejectTask")
    val rejectTask: Boolean,
    @SerializedName("SimpleExecutionTask")
    val simpleExecutionTask: Boolean,
    @SerializedName("SyncMobile")
    val syncMobile: Long,
    @SerializedName("UpdateDistanceGPS")
    val updateDistanceGPS: Long,
    @SerializedName("UpdateTimeGPS")
    val updateTimeGPS: Long,
    @SerializedName("UpdateWakeupGPS")
    val updateWakeupGPS: Long
)
