/*
 * JSON bodies for ApiService's feedback and update calls, mapped by Gson.
 */
package com.data.model

data class FeedbackBean(val content: String)

data class UpdateRequest(val versionCode: Int)

data class UpdateInfo(val versionCode: Int, val url: String)
