/*
 * A mutable message record with from, to, gid, content, channel and type strings, plus an integer
 * forced value.
 */
package com.telveren.wisechat2.entities

data class NewMessage(
        var from: String,
        var to: String,
        var gid: String,
        var content: String,
        var channel: String,
        var type: String,
        var forced : Int)
