package com.oplus.network.exception

/**
 * A successful answer whose body carries no data where data was required.
 */
class ResponseBodyIllegalException : Exception("response body has no data")
