package com.oplus.sdp.header

/**
 * What a cloud API request is signed over: app key and secret, the timestamp sent in the headers,
 * the URL path, the body text and the sorted query string.
 */
data class SignRequest(
    val appKey: String,
    val appSecret: String,
    val timestamp: String?,
    val path: String,
    val body: String,
    val queryList: String
)
