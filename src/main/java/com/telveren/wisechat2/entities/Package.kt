/*
 * Pairs a package id with an optional post string that may be null.
 */
package com.telveren.wisechat2.entities

data class Package(var idPackage: String, var post:String?)
