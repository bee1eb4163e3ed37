/*
 * Request outcome; Error extends ApiResult<Nothing>, so it fits any ApiResult<T>.
 */
package com.data.model.result

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
