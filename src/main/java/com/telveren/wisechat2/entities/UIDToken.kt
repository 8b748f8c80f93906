/*
 * Groups a token and uid with name, addr, photo, active, online and lastonline strings.
 */
package com.telveren.wisechat2.entities

data class UIDToken(
    val active: String?,
    val online: String?,
    val token: String,
    val uid: String,
    val addr: String,
    val name: String,
    val lastonline: String,
    val photo: String
)
