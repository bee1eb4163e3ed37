package com.garnerix.uios

import androidx.lifecycle.MutableLiveData
import com.aaaa.xxxx.FeedbackBean
import com.aaaa.xxxx.cccc.ApiResult
import com.app.main.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.feedback.status.FeedbackRepository

/**
 * 反馈页面逻辑
 */
class RTTUSO(
    private val repository: FeedbackRepository
) : BaseViewModel() {

    val feedback = MutableLiveData<String>()

    /**
     * 获取反馈
     */
    fun fetchFeedback(beanQl: FeedbackBean): Job = launch {
        // The repository call runs on the IO dispatcher, off the caller's thread.
        val result = withContext(Dispatchers.IO) {
            repository.feedback(beanQl)
        }

        // Any non-success result is ignored, so observers keep the previous feedback value.
        if (result is ApiResult.Success) {
            feedback.value = result.data
        }
    }
}
