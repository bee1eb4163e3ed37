/*
 * Sends a feedback bean through the repository and publishes the returned text to the feedback
 * LiveData, but only when the result is a success.
 */
package com.garnerix.uios

import androidx.lifecycle.MutableLiveData
import com.data.model.FeedbackBean
import com.data.model.result.ApiResult
import com.app.main.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.feedback.status.FeedbackRepository

/**
 * 反馈页面逻辑
 */
class FeedbackViewModel(
    private val repository: FeedbackRepository
) : BaseViewModel() {

    val feedback = MutableLiveData<String>()

    /**
     * 获取反馈
     */
    fun fetchFeedback(bean: FeedbackBean): Job = launch {
        // The repository call runs on the IO dispatcher, and the coroutine suspends until it
        // returns.
        val result = withContext(Dispatchers.IO) {
            repository.feedback(bean)
        }

        // Any result other than Success is ignored, so observers keep the previous value.
        if (result is ApiResult.Success) {
            feedback.value = result.data
        }
    }
}
