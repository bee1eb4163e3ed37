/*
 * Robolectric tests for the network safety check, phone cooling and the result page for each
 * from_statu. sum joins the visible title, message and tip texts with the icon's resource id, or 0
 * when the icon is hidden, into one " / " separated string. ok launches the result page with the
 * given extras and matches that string against a regex. Because some figures are random, the
 * expected strings use character ranges.
 */
package com.cq.clear.Inkstone

import android.content.Intent
import android.os.BatteryManager
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.dallalio.result.CleanResultActivity
import com.dallalio.result.CoolingActivity
import com.dallalio.result.NextActivity
import com.dallalio.result.WasteScanActivity
import com.messages.event.EventMessage
import common.utils.helper.PreferenceHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultPagesTest {
    /**
     * EventBus subscriber that records each message in the order received.
     */
    class Sub { val got = mutableListOf<String>(); @Subscribe fun on(e: EventMessage) { got += e.message } }

    private val tip = R.id.tv_phone_clean_result_tip

    private fun CleanResultActivity.sum(): String {
        val iv = findViewById<ImageView>(R.id.iv_phone_clean_result_icon)
        return listOf(R.id.tv_phone_clean_result_title, R.id.tv_phone_clean_result_message, R.id.tv_phone_clean_result_message_two, tip)
            .filter { findViewById<View>(it).visibility == View.VISIBLE }.joinToString(" / ") { text(it) } +
            " / " + if (iv.visibility == View.VISIBLE) shadowOf(iv.drawable).createdFromResId else 0
    }

    private fun ok(re: String, vararg e: Pair<String, Any?>) {
        val s = launch<CleanResultActivity>(*e).sum()
        assertTrue(s, Regex(re).matches(s))
    }

    @Test
    fun networkCheckTicksThenShowsSafetyResult() {
        val main = launch<NextActivity>()
        main.click(R.id.tv_phone_clean_wlaqjc)
        val c = Robolectric.buildActivity(WasteScanActivity::class.java, main.nextStarted()).create()
        SystemClock.sleep(1) // the first tick comes a moment after start, as on a device
        val w = c.start().resume().visible().get()
        assertEquals("检测中…", w.text(R.id.tv_safety_test_state))
        // Each 2000 ms idle advances one check stage. The result page only opens after a fourth
        // 2000 ms.
        val seen = (1..3).map { idle(2000); w.text(R.id.tv_safety_test_state) }
        assertEquals(listOf("检查是否钓鱼WiFi", "检查是否为假冒伪公共WiFi", "检查是否会自动跳转到钓鱼网站"), seen)
        assertNull(w.nextStarted())
        idle(2000)
        val i = w.nextStarted()!!
        assertTrue(w.isFinishing)
        assertEquals(14, i.getIntExtra("from_statu", 0))
        val r = launch(CleanResultActivity::class.java, i)
        // The anomaly count is random, so the regex allows 0 to 6.
        ok("安全检测 / 网络安全检测完成 / 您的手机有[0-6]项异常 / 2131492950", "from_statu" to 14)
        r.click(R.id.iv_phone_clean_result_back)
        assertTrue(r.isFinishing)
    }

    @Test
    fun networkCheckBackClosesAndLeavingCancels() {
        val c = Robolectric.buildActivity(WasteScanActivity::class.java).setup()
        idle(4000)
        c.get().click(R.id.im_back)
        assertTrue(c.get().isFinishing)
        c.pause().stop().destroy()
        idle(10000)
        assertNull(c.get().nextStarted())
    }

    @Test
    fun coolingCountsFromBatteryTemperatureThenTipCountsDown() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 385))
        val sub = Sub().also { EventBus.getDefault().register(it) }
        val t0 = System.currentTimeMillis()
        val c = Robolectric.buildActivity(CoolingActivity::class.java).create()
        val a = c.get()
        assertEquals("38.5", a.text(R.id.ntv_tem))
        assertTrue(PreferenceHelper.getLong("cooling_time") in t0..System.currentTimeMillis())
        // While cooling, the back key is consumed and the activity keeps running.
        assertTrue(a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) &&
            a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) && !a.isFinishing)
        val up = SystemClock.uptimeMillis()
        c.start().resume().visible()
        assertTrue(SystemClock.uptimeMillis() - up >= 5000)
        // The cooled value is (38.5 * 9).roundToInt() / 10 = 347 / 10 = 34.7.
        assertEquals("34.7", a.text(R.id.ntv_tem))
        val i = a.nextStarted()!!
        assertEquals(2, i.getIntExtra("from_statu", 0))
        assertTrue(a.isFinishing)
        c.pause()
        // The events arrive as "notifi" first, then "show".
        assertEquals(listOf("notifi", "show"), sub.got)
        EventBus.getDefault().unregister(sub)
        val r = launch(CleanResultActivity::class.java, i)
        assertEquals("手机降温完成 / 已完成降温 / 60s后达到最佳效果 / 2131492950", r.sum())
        // The tip counts down one second for each 1000 ms idle.
        assertEquals(listOf("59s后达到最佳效果", "58s后达到最佳效果"), (1..2).map { idle(1000); r.text(tip) })
    }

    @Test
    fun resultPageShowsEachStatus() {
        // The score is random between 94 and 97.
        val one = "一键优化 / 9[4-7]分 / 优化完成，您的手机状态已是最佳\nWiFi信道已为最佳 / 0"
        ok(one, "from_statu" to 1)
        // With no from_statu extra the page shows status 1.
        ok(one)
        ok("手机加速 / 手机已达到最佳状态 / 快来体验更多炫酷功能吧 / 2131492950", "from_statu" to 3)
        ok("WiFi优化完成 / 检测完成，推荐将路由器信道设置为 / 165 / 0", "from_statu" to 5)
        // Given a cleanSize, status 7 shows the amount and a different icon. Without one it falls
        // back to the generic text.
        ok("清理垃圾完成 / 本次共清理垃圾12.0MB / 2131493078", "from_statu" to 7, "cleanSize" to "12.0MB")
        ok("清理垃圾完成 / 手机已达到最佳状态 / 快来体验更多炫酷功能吧 / 2131492950", "from_statu" to 7)
        val t0 = System.currentTimeMillis()
        val fresh = "广告清理 / 已清理([5-9]|10)个广告插件 / 及时清理，减少恶意广告 / 2131492950"
        // The first ad clean records guide_ggql_time and shows a random count from 5 to 10. A
        // repeat soon after shows "完毕", and a stamp 31 minutes old counts as fresh again.
        ok(fresh, "from_statu" to 13)
        assertTrue(PreferenceHelper.getLong("guide_ggql_time") >= t0)
        ok("广告清理 / 广告清理完毕 / 及时清理，减少恶意广告 / 2131492950", "from_statu" to 13)
        PreferenceHelper.put("guide_ggql_time", t0 - 31 * 60_000)
        ok(fresh, "from_statu" to 13)
    }
}
