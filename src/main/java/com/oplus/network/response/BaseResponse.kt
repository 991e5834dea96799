/*
 * Turns a Retrofit Response whose body is a BaseResponse envelope into the wrapped model, either
 * returned directly or emitted from a cold Flow. All three functions make the same choice. A
 * successful HTTP status with business code 0 yields data. Any other envelope code throws
 * BusinessException, using the envelope's code and message or falling back to the HTTP ones. A
 * failed status with no body throws HttpException. They differ only on null data: toFlow rejects
 * it, while toData and toOptionalFlow pass it through.
 */
package com.oplus.network.response

import com.oplus.network.exception.BusinessException
import com.oplus.network.exception.HttpException
import com.oplus.network.exception.ResponseBodyIllegalException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Response

/**
 * 网络请求后返回的实际的DATA，强转成正确的类型
 */
@Suppress("UNCHECKED_CAST")
@Throws(BusinessException::class, HttpException::class)
fun <MODEL, RESPONSE : BaseResponse<MODEL>> Response<RESPONSE>.toData(): MODEL {
    val responseData = this.body()
    val data = responseData?.data
    // 先判断状态码
    if (isSuccessful) {
        // 业务码 0 表示成功
        if (0 == responseData?.code) {
            // data may still be null here, and the unchecked cast hands that null back as MODEL.
            return data as MODEL
        } else {
            throw BusinessException(
                responseData?.code ?: this.code(),
                responseData?.message ?: this.message()
            )
        }
    } else {
        if (responseData != null) {
            throw BusinessException(
                responseData.code ?: code(),
                responseData.message ?: message()
            )
        } else {
            throw HttpException(this.code(), this.message())
        }
    }
}

/**
 * The checks run only when the flow is collected, and each collection re-reads the same Response.
 */
fun <MODEL, RESPONSE : BaseResponse<MODEL>> Response<RESPONSE>.toFlow(): Flow<MODEL> = flow {
    val responseData = body()
    val data = responseData?.data

    if (isSuccessful) {
        if (0 == responseData?.code) {
            // A business success with null data counts as a malformed body rather than an empty
            // result.
            if (data != null) {
                emit(data)
            } else {
                throw ResponseBodyIllegalException()
            }
        } else {
            throw BusinessException(
                responseData?.code ?: code(),
                responseData?.message ?: message()
            )
        }
    } else {
        if (responseData != null) {
            throw BusinessException(
                responseData.code ?: code(),
                responseData.message ?: message()
            )
        } else {
            throw HttpException(code(), message())
        }
    }
}

/**
 * Same decision tree as toFlow, but null data is emitted instead of raising
 * ResponseBodyIllegalException, so collectors must accept a nullable MODEL.
 */
@Suppress("UNCHECKED_CAST")
fun <MODEL, RESPONSE : BaseResponse<MODEL>> Response<RESPONSE>.toOptionalFlow(): Flow<MODEL> = flow {
    val responseData = body()
    val data = responseData?.data

    if (isSuccessful) {
        if (0 == responseData?.code) {
            emit(data as MODEL)
        } else {
            throw BusinessException(
                responseData?.code ?: code(),
                responseData?.message ?: message()
            )
        }
    } else {
        if (responseData != null) {
            throw BusinessException(
                responseData.code ?: code(),
                responseData.message ?: message()
            )
        } else {
            throw HttpException(code(), message())
        }
    }
}
