/*
 * Checks that the splash screen, with Lottie running inline and a simulated 64 GB data partition,
 * finishes within 3 s of looper time and hands off to NextActivity, which then shows storage use.
 */
package com.cq.clear.Inkstone

import android.os.Environment
import com.airbnb.lottie.LottieTask
import com.dallalio.result.NextActivity
import com.dallalio.result.SplashActivity
import common.utils.helper.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun splashPlaysThenOpensPhoneCleanPageWithStorageUse() {
        // 64 GB of 4 KB blocks, 16 GB of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_777_216, 4_194_304, 4_194_304)
        // Runs Lottie's tasks on the calling thread, so the animation loads without background
        // threads.
        LottieTask.EXECUTOR = Executor { it.run() }
        val splash = launch<SplashActivity>()
        assertTrue(PreferenceHelper.getBoolean("isFirst"))

        idle(3000)

        assertTrue(splash.isFinishing)
        val next = splash.nextStarted()!!
        assertEquals(NextActivity::class.java.name, next.component!!.className)
        val main = launch(NextActivity::class.java, next)
        // The used share is (64 − 16) / 64 = 48 / 64, which gives 75%.
        assertEquals("75%", main.text(R.id.tv_phone_clean_ljql_score))
        assertEquals("已用48.0GB，共64.0GB", main.text(R.id.tv_phone_clean_ljql_size))
    }
}
