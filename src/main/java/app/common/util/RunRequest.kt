package app.common.util

import com.data.model.result.ApiResult

/**
 * Runs a request; any exception it throws, a failed connection among them, becomes an Error.
 */
suspend fun <T> runRequest(block: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
