package com.dddd.ffff

data class BaseResponse<T>(val code: Int, val message: String, val data: T)
