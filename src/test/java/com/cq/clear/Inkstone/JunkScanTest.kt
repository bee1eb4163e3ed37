/*
 * Robolectric tests that drive the junk scan from the home page through scanning and cleaning to
 * the result page, plus the result page's risky-app list. setUp swaps RxJava's computation
 * scheduler for a TestScheduler, so each run(ms) advances virtual time in a controlled step, and
 * tearDown restores the default schedulers. The helpers create sized files and install fake
 * packages that request SEND_SMS. They also encode each of the six scan steps as T (done icon
 * visible, progress bar gone) or P, so a whole scan state reads as one string such as "TTPPPP".
 */
package com.cq.clear.Inkstone

import android.Manifest.permission.*
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.common.Dimens
import com.app.core.App
import com.dallalio.result.CleanResultActivity
import com.dallalio.result.JunkScanActivity
import com.dallalio.result.NextActivity
import common.security.antivirus.core.AntivirusHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class JunkScanTest {
    private val ts = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { RxJavaPlugins.setComputationSchedulerHandler { ts } }
    @After fun tearDown() = RxJavaPlugins.reset()

    /**
     * Idling first lets freshly posted work subscribe before time moves. Idling again runs the
     * main-thread callbacks that the timers emitted.
     */
    private fun run(ms: Long) { idle(ms); ts.advanceTimeBy(ms, MILLISECONDS); idle() }
    /**
     * setLength sizes the file without writing data, so 6 gives 6 * 1048576 = 6,291,456 bytes.
     */
    private fun file(f: File, mb: Int) = f.apply { parentFile!!.mkdirs() }.let { RandomAccessFile(it, "rw").use { r -> r.setLength(mb * 1048576L) } }
    private fun pkg(n: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = n; requestedPermissions = arrayOf(SEND_SMS); applicationInfo = ApplicationInfo().apply { packageName = n }
    })
    /**
     * Step views carry ids suffixed 0 to 5, looked up by name.
     */
    private fun JunkScanActivity.steps() = (0..5).joinToString("") { i ->
        fun v(n: String) = findViewById<View>(resources.getIdentifier("$n$i", "id", packageName)).visibility
        if (v("iv_progress_complate_") == View.VISIBLE && v("progressbar_") == View.GONE) "T" else "P"
    }
    private fun CleanResultActivity.rows() = findViewById<RecyclerView>(R.id.recycler_virus).adapter!!.itemCount

    @Test
    fun phoneCleanButtonScansCleansAndOpensResult() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        pkg("com.risky")
        val main = launch<NextActivity>()
        val ext = Environment.getExternalStorageDirectory()
        file(File(app.cacheDir, "c"), 1); file(File(ext, "x/a.log"), 6); file(File(ext, "b.apk"), 3); file(File(ext, "c.txt"), 30)
        main.click(R.id.fl_phone_clean_ljql)
        val s = launch(JunkScanActivity::class.java, main.nextStarted()!!)
        // Five samples taken 1600 ms apart. The final 10.0MB equals 1 (cache) + 6 (.log) + 3
        // (.apk), so the 30 MB .txt file is not expected to count.
        val seen = (1..5).map { run(1600); s.text(R.id.tv_rubbish_size) + " " + s.steps() }
        assertEquals(listOf("3.0MB TPPPPP", "3.0MB TTPPPP", "6.0MB TTTPPP", "8.0MB TTTTPP", "10.0MB TTTTTT"), seen)
        assertEquals(listOf("放心清理", "扫描完成", "扫描完成"), listOf(R.id.tv_stop, R.id.tv_scan_finish1, R.id.tv_scan_finish2).map { s.text(it) })
        // The next assertion expects the cleaning labels after two clicks, so the repeated click
        // must leave cleaning under way.
        s.click(R.id.tv_stop); s.click(R.id.tv_stop)
        assertEquals(listOf("清理中", "清理中", "清理中"), listOf(R.id.tv_stop, R.id.tv_scan_finish1, R.id.tv_scan_finish2).map { s.text(it) })
        run(5000)
        val o = Dimens.offset()
        assertTrue(o > 0 && listOf(R.id.ll_bdcs, R.id.ll_qtlj).all { s.findViewById<View>(it).translationX == o })
        val r = s.nextStarted()!!
        // A second poll returning null means exactly one activity was started.
        assertNull(s.nextStarted())
        assertTrue(s.isFinishing)
        assertEquals(4, r.getIntExtra("from_statu", 0))
        val res = launch(CleanResultActivity::class.java, r)
        assertEquals(listOf("垃圾清理", "1个"), listOf(res.text(R.id.tv_phone_clean_result_title), res.text(R.id.tv_virus_size)))
        assertEquals(1, res.rows())
    }

    @Test
    fun stopWhileScanningGoesBackAndNothingOpensLater() {
        val s = launch<JunkScanActivity>()
        // 800 ms is still inside the first 1600 ms scan step.
        run(800)
        s.click(R.id.tv_stop)
        assertTrue(s.isFinishing)
        run(10000)
        // Stopping mid-scan keeps the label unchanged and opens nothing, even after 10 s of
        // virtual time.
        assertEquals("停止", s.text(R.id.tv_stop))
        assertNull(s.nextStarted())
    }

    @Test
    fun leavingDuringCleaningCancelsResult() {
        val c = Robolectric.buildActivity(JunkScanActivity::class.java).setup()
        val s = c.get()
        // 8000 ms is the five 1600 ms scan steps, so the following click starts cleaning. The
        // pause then lands 2000 ms into it.
        run(8000)
        s.click(R.id.tv_stop)
        run(2000)
        c.pause()
        assertTrue(s.isFinishing)
        run(5000)
        assertNull(s.nextStarted())
    }

    @Test
    fun virusListShowsFiveUntilMoreAndHidesWhenEmpty() {
        AntivirusHelper.init(App.instance)
        val e = launch<CleanResultActivity>("from_statu" to 4)
        // With no risky apps installed, both the list and its "more" button are hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.recycler_virus, R.id.tv_more).map { e.findViewById<View>(it).visibility })
        (1..6).forEach { pkg("com.r$it") }
        val r = launch<CleanResultActivity>("from_statu" to 4)
        val more = r.findViewById<View>(R.id.tv_more)
        // Six risky apps give a count of 6, but only five rows show until "more" is pressed.
        assertEquals(listOf("6个", "5", "true"), listOf(r.text(R.id.tv_virus_size), "${r.rows()}", "${more.visibility == View.VISIBLE}"))
        r.click(R.id.tv_more)
        assertEquals(listOf(6, View.GONE), listOf(r.rows(), more.visibility))
    }
}
