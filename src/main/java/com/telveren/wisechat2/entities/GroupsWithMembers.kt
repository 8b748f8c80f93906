/*
 * Holds a group's gid, name, type, flag and expiry fields, all as strings, plus its member list.
 */
package com.telveren.wisechat2.entities

data class GroupsWithMembers(
        val expinsec: String,
        val expiry: String,
        val expiryext: String,
        val flag: String,
        val gid: String,
        val members: List<Member>,
        val name: String,
        val type: String
)
