/*
 * Turns two backend calls, feedback submission and update status, into ApiResult values. Each
 * request function builds its own service, treats code 200 as success carrying the response data,
 * and otherwise wraps the server message in an IOException. The public functions run these through
 * runRequest.
 */
package app.feedback.status

import app.common.util.runRequest
import app.feedback.api.ApiClient
import com.data.model.FeedbackBean
import com.data.model.UpdateInfo
import com.data.model.UpdateRequest
import com.data.model.result.ApiResult
import com.data.model.BaseResponse
import java.io.IOException

class FeedbackRepository {

    //获取反馈
    suspend fun requestFeedback(bean: FeedbackBean): ApiResult<String> {
        // A new client and service are built on every call, so nothing is cached between requests.
        val apiService = ApiClient(1).createService()
        val response: BaseResponse<String> = apiService.submitFeedback(bean)
        // Only code 200 counts as success; any other code becomes Error, even if data is present.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            // The text "get feedback" is joined straight to the server message, with no space
            // between them.
            ApiResult.Error(IOException("Failed to ${"get feedback"+ response.message}"))
        }
    }

    suspend fun feedback(bean: FeedbackBean): ApiResult<String> = runRequest {
        return@runRequest requestFeedback(bean)
    }

    //升级状态
    suspend fun updateStatu(body: UpdateRequest): ApiResult<UpdateInfo> {
        val apiService = ApiClient(1).createService()
        val response: BaseResponse<UpdateInfo> = apiService.updateStatus(body)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to ${response.message}"))
        }
    }

    /**
     * This follows the same pattern as feedback, wrapping updateStatu in runRequest.
     */
    suspend fun getUpdateStatu(body: UpdateRequest): ApiResult<UpdateInfo> = runRequest {
        return@runRequest updateStatu(body)
    }

}
