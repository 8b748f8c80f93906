/*
 * Pairs a parsed token response with an integer Environment value.
 */
package com.telveren.wisechat2.entities

data class TokenShared(
    val Key: TokenResponse,
    val Environment: Int
)
