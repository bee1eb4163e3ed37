/*
 * Server reply: a status code and message beside the typed data Gson fills.
 */
package com.data.model

data class BaseResponse<T>(val code: Int, val message: String, val data: T)
