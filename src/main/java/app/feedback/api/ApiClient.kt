/*
 * Builds a Retrofit ApiService for the server picked by type, using Gson for JSON bodies and the
 * cookie jar from CookieJarHolder, so all calls share cookies.
 */
package app.feedback.api

import app.cookie.BaseUrlProvider
import app.cookie.CookieJarHolder
import com.data.model.FeedbackBean
import com.data.model.UpdateInfo
import com.data.model.UpdateRequest
import com.data.model.BaseResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

class ApiClient(private val type: Int) {

    /**
     * Every call builds a new OkHttpClient and Retrofit; only the cookie jar object is shared
     * between the services they produce.
     */
    fun createService(): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(OkHttpClient.Builder().cookieJar(CookieJarHolder.cookieJar).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * The system property BASE_URL_PROPERTY, when set, replaces the app server's address (type 1),
     * so runs and tests reach a server on this machine.
     */
    private fun baseUrl(): String {
        val url = BaseUrlProvider.getBaseUrl(type)
        // getProperty falls back to the provider's address when the property is unset; Retrofit
        // rejects an address whose path does not end in '/'.
        return if (type == 1) System.getProperty(BASE_URL_PROPERTY, url) else url
    }

    companion object {
        const val BASE_URL_PROPERTY = "inkstone.api.url"
    }
}

interface ApiService {
    @POST("feedback")
    suspend fun submitFeedback(@Body bean: FeedbackBean): BaseResponse<String>

    @POST("update")
    suspend fun updateStatus(@Body body: UpdateRequest): BaseResponse<UpdateInfo>
}
