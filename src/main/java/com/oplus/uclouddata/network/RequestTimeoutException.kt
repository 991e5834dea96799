package com.oplus.uclouddata.network

/**
 * No reply arrived for a request within its timeout.
 */
class RequestTimeoutException : Exception("Request timed out")
