package com.oplus.sdp.util

import okio.ByteString.Companion.encodeUtf8

/** A key fit for file names: the MD5 of the text, in hex. */
fun String.toFileKey(): String = encodeUtf8().md5().hex()
