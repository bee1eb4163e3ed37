package com.garnerix.uios

import androidx.lifecycle.MutableLiveData
import com.aaaa.xxxx.RTTULE
import com.aaaa.xxxx.cccc.RTTULP
import com.garnerix.uios.bngh.RTTUSP
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.data.repository.FeedbackRepository

/**
 * 反馈页面逻辑
 */
class RTTUSO(
    private val repository: FeedbackRepository
) : RTTUSP() {

    val feedback = MutableLiveData<String>()

    /**
     * 获取反馈
     */
    fun fetchFeedback(beanQl: RTTULE): Job = launchTask {
        // The repository call runs on the IO dispatcher, off the caller's thread.
        val result = withContext(Dispatchers.IO) {
            repository.fetch(beanQl)
        }

        // Any non-success result is ignored, so observers keep the previous feedback value.
        if (result is RTTULP.Success) {
            feedback.value = result.data
        }
    }
}
