/*
 * Holds a member's address plus canrecv and cansend values, each stored as a string.
 */
package com.telveren.wisechat2.entities

data class Member(
        val address: String,
        val canrecv: String,
        val cansend: String
)
