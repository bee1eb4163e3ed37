/*
 * Robolectric tests that run the feedback and update-check paths against a local ApiServer. serve
 * starts a server, keeps it for shutdown and points ApiClient at its URL through a system
 * property. end stops every server and clears that property, so each test talks only to servers it
 * started. The tests cover the settings screen's feedback reply and update check, a session cookie
 * that is stored and sent back, and how FeedbackRepository and the two view models handle error
 * replies and a stopped server.
 */
package com.cq.clear.Inkstone

import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import apiserver.ApiServer
import app.cookie.CookieJarHolder
import app.feedback.api.ApiClient
import app.feedback.status.FeedbackRepository
import com.data.model.FeedbackBean
import com.data.model.UpdateRequest
import com.data.model.result.ApiResult
import com.app.main.MainViewModel
import com.app.ui.web.WebActivity
import com.cleaner.ui.setting.SettingsActivity
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.garnerix.uios.FeedbackViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val servers = mutableListOf<ApiServer>()

    /**
     * With latest 1 the update check reports no update. The default 2 leads to the page
     * download/2.
     */
    private fun serve(latest: Int = 2) = ApiServer(0, latest).start()
        .also { servers += it; System.setProperty(ApiClient.BASE_URL_PROPERTY, it.url) }

    @After
    fun end() {
        servers.forEach { it.stop() }
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
    }

    @Test
    fun feedbackSentAndAnswered() {
        serve()
        val a = launch<SettingsActivity>()
        a.findViewById<EditText>(R.id.et_feedback).setText("清理很快")
        a.click(R.id.tv_send_feedback)
        idleUntil { a.text(R.id.tv_feedback_reply).isNotEmpty() }
        // The reply quotes the length of "清理很快", which is 4 characters.
        assertEquals("已收到您的反馈（4字），我们会尽快处理", a.text(R.id.tv_feedback_reply))
    }

    @Test
    fun updateFoundOpensItsPage() {
        val s = serve()
        val a = launch<SettingsActivity>()
        a.click(R.id.tv_check_update)
        var i: Intent? = null
        // Polls for a started activity and keeps it once found.
        idleUntil { a.nextStarted().also { i = it } != null }
        assertEquals(WebActivity::class.java.name, i!!.component!!.className)
        val w = launch(WebActivity::class.java, i!!)
        assertEquals("版本更新", w.text(R.id.tv_title))
        assertEquals(s.url + "download/2", shadowOf(w.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun noUpdateToasts() {
        serve(1)
        launch<SettingsActivity>().click(R.id.tv_check_update)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cookieKeptAndSentBack() {
        val s = serve()
        val r = FeedbackRepository()
        // Two calls, so the cookie set by the first reply can be sent with the second request.
        runBlocking { r.feedback(FeedbackBean("a")); r.feedback(FeedbackBean("b")) }
        // Builds a new jar over the private persistor, which checks that the cookie was stored and
        // not only held in the first jar's memory.
        val p = CookieJarHolder::class.java.getDeclaredField("persistor").apply { isAccessible = true }
        val jar = PersistentCookieJar(SetCookieCache(), p.get(null) as SharedPrefsCookiePersistor)
        val c = jar.loadForRequest(s.url.toHttpUrl()).single()
        assertEquals("session", c.name)
        // The server's last Cookie header must carry the same name and value.
        assertEquals("session=${c.value}", s.lastCookie)
    }

    @Test
    fun otherCodeOrServerDownIsErrorKeepingFeedback() {
        val s = serve(1)
        val r = FeedbackRepository()
        val f = FeedbackViewModel(r).apply { feedback.value = "old" }
        val m = MainViewModel(r)
        fun run(j: Job) = idleUntil { j.isCompleted }
        // A blank message comes back as an Error carrying the server's message.
        val e = runBlocking { r.feedback(FeedbackBean(" ")) } as ApiResult.Error
        assertTrue(e.exception.message!!.endsWith("反馈内容不能为空"))
        val u = runBlocking { r.getUpdateStatu(UpdateRequest(1)) } as ApiResult.Error
        assertTrue(u.exception.message!!.endsWith("已是最新版本"))
        // A failed fetch leaves the previous LiveData value "old" in place.
        run(f.fetchFeedback(FeedbackBean(" ")))
        assertEquals("old", f.feedback.value)
        // Once the server is down, the failed connection still surfaces as ApiResult.Error.
        s.stop()
        assertTrue(runBlocking { r.feedback(FeedbackBean("x")) } is ApiResult.Error)
        run(f.fetchFeedback(FeedbackBean("x")))
        run(m.getMainUpdate(UpdateRequest(1)))
        assertEquals("old", f.feedback.value)
        // After the failed update call the LiveData stays null.
        assertNull(m.getMainUpdate().value)
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }
}
