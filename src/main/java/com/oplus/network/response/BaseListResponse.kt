package com.oplus.network.response

/**
 * Body of every device-cloud answer: a business code (0 is success), a message and the data.
 */
open class BaseResponse<T>(
    var code: Int? = null,
    var message: String? = null,
    var data: T? = null,
)

/** Body of an answer whose data is a list. */
class BaseListResponse<T> : BaseResponse<List<T>>()
