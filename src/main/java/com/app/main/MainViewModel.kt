/*
 * Fetches the update status from the feedback repository on the IO dispatcher. A successful result
 * is published through LiveData, and any other result only shows a toast.
 */
package com.app.main

import androidx.lifecycle.MutableLiveData
import com.app.main.base.BaseViewModel
import app.feedback.status.FeedbackRepository
import com.data.model.UpdateInfo
import com.data.model.UpdateRequest
import com.data.model.result.ApiResult
import common.utils.helper.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val repository: FeedbackRepository) :
    BaseViewModel() {

    private val mainUpdate: MutableLiveData<UpdateInfo> = MutableLiveData()

    fun getMainUpdate(): MutableLiveData<UpdateInfo> = mainUpdate

    fun getMainUpdate(body: UpdateRequest) = launch {
        val result = withContext(Dispatchers.IO) {
            repository.getUpdateStatu(body)
        }
        // Any result other than Success, including failures, goes to the toast and leaves the last
        // published value unchanged.
        if (result is ApiResult.Success) {
            mainUpdate.value = result.data
        }else{
            ToastHelper.show("您已是最新版本")
        }
}
}
