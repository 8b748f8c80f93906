/*
 * Records, under an id, when contacts, device and token were last updated.
 */
package com.telveren.wisechat2.entities

data class WiseConfiguration(
    val id: String,
    var lastUpdateContacts: Long,
    var lastUpdateMobileDevice: Long,
    var lastUpdateMesiboToken: Long
)
