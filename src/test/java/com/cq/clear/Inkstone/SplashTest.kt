package com.cq.clear.Inkstone

import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.airbnb.lottie.LottieTask
import com.dallalio.result.NextActivity
import com.dallalio.result.SplashActivity
import common.utils.helper.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun splashPlaysThenOpensPhoneCleanPageWithStorageUse() {
        // 64 GB of 4 KB blocks, 16 GB of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_777_216, 4_194_304, 4_194_304)
        LottieTask.EXECUTOR = Executor { it.run() }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(PreferenceHelper.getBoolean("isFirst"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(NextActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(NextActivity::class.java, next).setup().get()
        assertEquals("75%", main.findViewById<TextView>(R.id.tv_phone_clean_ljql_score)!!.text.toString())
        assertEquals("已用48.0GB，共64.0GB", main.findViewById<TextView>(R.id.tv_phone_clean_ljql_size)!!.text.toString())
    }
}
