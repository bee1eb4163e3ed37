/*
 * Runs a two-phase junk-scan screen, with RxJava timers delivering ticks on the main thread.
 * initViews computes a base size, starts the size counter and the progress phase, and loads an ad.
 * runProgressAnimation switches six step indicators from spinner to check mark while the counter
 * climbs, and when it completes it relabels tv_stop so that StopClickListener can start cleaning.
 * That listener's AdHelper callback calls runCategoryScan, which slides six category rows aside,
 * one per second, and then opens CleanResultActivity. Both phases store their subscription in
 * scanDisposable, which back and onPause dispose, and all views are fetched through the
 * findCachedView cache.
 */
package com.dallalio.result

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.core.AdHelper
import app.data.scan.ScanDataManager
import app.util.common.Dimens
import cleaner.common.util.StatusStyler
import common.utils.helper.PreferenceHelper
import common.utils.helper.ViewClickBinder
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import com.ui.widget.CountingTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class JunkScanActivity : BaseActivity() {

    /**
     * Holds the subscription that started most recently. runCategoryScan overwrites the one from
     * runProgressAnimation, so only the latest is disposed by back or onPause.
     */
    private var scanDisposable: Disposable? = null
    /**
     * Each runCategoryScan tick replaces this with a new row animator, so only the last slide
     * stays referenced.
     */
    private var currentAnimator: ValueAnimator? = null
    /**
     * While this is true, onBackPressed ignores the press completely. onPause resets it to false.
     */
    private var allowBack: Boolean = false

    /**
     * Base counter value: ScanDataManager's total divided by 10 and rounded to two decimals. For
     * example, a total of 123.4 gives 12.34, and every counter stage is a multiple of it.
     */
    private var totalSizeMb: Double = 0.0

    override fun getLayoutId(): Int = R.layout.activity_junk_scan

    /**
     * When the press is not blocked, the active timer is disposed before super closes the screen,
     * so no further ticks reach its views.
     */
    override fun onBackPressed() {
        if (allowBack) return
        scanDisposable?.dispose()
        super.onBackPressed()
    }

    /**
     * Leaving the foreground ends the screen outright: the timer is dropped and the activity
     * finishes, so a scan is never resumed.
     */
    override fun onPause() {
        super.onPause()
        scanDisposable?.dispose()
        allowBack = false
        finish()
    }

    /**
     * The counter animates from 0.00 to totalSizeMb over 1.6 s. The first tick of
     * runProgressAnimation that does anything fires at 1600 ms and starts the next stage from that
     * same value, so the stages join seamlessly.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // Stores "isFirst" = true every time this screen is set up.
        PreferenceHelper.put("isFirst", true)

        val topBar = findCachedView(R.id.rl_waste) as RelativeLayout
        StatusStyler.applyTopInset(this, topBar)

        StatusStyler.setLightStatusBar(this, false)

        // The whole header row acts as the back button.
        ViewClickBinder.bind(topBar, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                this@JunkScanActivity.onBackPressed()
            }
        })

        // StopClickListener decides what a tap does by reading this view's text, so the labels set
        // at the end of runProgressAnimation control its behaviour.
        val stopText = findCachedView(R.id.tv_stop) as TextView
        ViewClickBinder.bind(stopText, StopClickListener(this))

        // Locale.US keeps '.' as the decimal separator so toDouble() can parse it
        val formatted = String.format(
            Locale.US,
            "%.2f",
            ScanDataManager.getInstance().totalSize() / 10
        )
        // Parsing the formatted text keeps only two decimals. A total of 123.456 becomes 12.3456,
        // then "12.35", then 12.35.
        totalSizeMb = formatted.toDouble()

        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setDuration(1600L)
        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).animateNumber(
            "0.00",
            totalSizeMb.toString()
        )
        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setPostfixString("MB")

        // Only the progress phase starts here; runCategoryScan waits for the cleaning tap in
        // StopClickListener.
        runProgressAnimation()

        val adContainer = findCachedView(R.id.fl_g_a) as FrameLayout
        AdHelper.loadAd(this, adContainer)
    }

    // Slides the category rows out one per second, then opens the result page.
    fun runCategoryScan() {
        // intervalRange(0, 6, 0, 1000 ms) emits 0 to 5 at 0 s, 1 s and so on up to 5 s, then
        // completes right after 5. The result page therefore opens just as the last row's 1 s
        // slide begins.
        scanDisposable = Observable.intervalRange(0L, 6L, 0L, 1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer { index ->
                when (index) {
                    // Each index animates one row's translationX from 0 to Dimens.offset() over 1
                    // s, in the order ll_bdcs, ll_hclj, ll_xzcl, ll_gglj, ll_wyazb, ll_qtlj.
                    0L -> {
                        currentAnimator = ObjectAnimator.ofFloat(
                            findCachedView(R.id.ll_bdcs),
                            "translationX",
                            0f,
                            Dimens.offset()
                        )
                        currentAnimator!!.duration = 1000L
                        currentAnimator!!.start()
                    }

                    1L -> {
                        currentAnimator = ObjectAnimator.ofFloat(
                            findCachedView(R.id.ll_hclj),
                            "translationX",
                            0f,
                            Dimens.offset()
                        )
                        currentAnimator!!.duration = 1000L
                        currentAnimator!!.start()
                    }

                    2L -> {
                        currentAnimator = ObjectAnimator.ofFloat(
                            findCachedView(R.id.ll_xzcl),
                            "translationX",
                            0f,
                            Dimens.offset()
                        )
                        currentAnimator!!.duration = 1000L
                        currentAnimator!!.start()
                    }

                    3L -> {
                        currentAnimator = ObjectAnimator.ofFloat(
                            findCachedView(R.id.ll_gglj),
                            "translationX",
                            0f,
                            Dimens.offset()
                        )
                        currentAnimator!!.duration = 1000L
                        currentAnimator!!.start()
                    }

                    4L -> {
                        currentAnimator = ObjectAnimator.ofFloat(
                            findCachedView(R.id.ll_wyazb),
                            "translationX",
                            0f,
                            Dimens.offset()
                        )
                        currentAnimator!!.duration = 1000L
                        currentAnimator!!.start()
                    }

                    5L -> {
                        currentAnimator = ObjectAnimator.ofFloat(
                            findCachedView(R.id.ll_qtlj),
                            "translationX",
                            0f,
                            Dimens.offset()
                        )
                        currentAnimator!!.duration = 1000L
                        currentAnimator!!.start()
                    }
                }
            })
            .doOnComplete(Action {
                // The shared progress in ScanDataManager is reset to 0.0 before the hand-off.
                ScanDataManager.getInstance().setProgress(0.0)
                openResultPage()
            })
            .subscribe()
    }

    // Marks one scan step done every other tick while the size counter grows.
    fun runProgressAnimation() {
        // All six check marks are hidden and all six spinners shown, so every step starts out as
        // in progress.
        val s0 = findCachedView(R.id.iv_progress_complate_0) as ImageView
        s0.visibility = View.GONE

        val s1 = findCachedView(R.id.iv_progress_complate_1) as ImageView
        s1.visibility = View.GONE

        val s2 = findCachedView(R.id.iv_progress_complate_2) as ImageView
        s2.visibility = View.GONE

        val s3 = findCachedView(R.id.iv_progress_complate_3) as ImageView
        s3.visibility = View.GONE

        val s4 = findCachedView(R.id.iv_progress_complate_4) as ImageView
        s4.visibility = View.GONE

        val s5 = findCachedView(R.id.iv_progress_complate_5) as ImageView
        s5.visibility = View.GONE

        val p0 = findCachedView(R.id.progressbar_0) as ProgressBar
        p0.visibility = View.VISIBLE

        val p1 = findCachedView(R.id.progressbar_1) as ProgressBar
        p1.visibility = View.VISIBLE

        val p2 = findCachedView(R.id.progressbar_2) as ProgressBar
        p2.visibility = View.VISIBLE

        val p3 = findCachedView(R.id.progressbar_3) as ProgressBar
        p3.visibility = View.VISIBLE

        val p4 = findCachedView(R.id.progressbar_4) as ProgressBar
        p4.visibility = View.VISIBLE

        val p5 = findCachedView(R.id.progressbar_5) as ProgressBar
        p5.visibility = View.VISIBLE

        // Tick n arrives at 800·(n+1) ms. Even ticks do nothing, and odd ticks 1, 3, 5, 7 and 9
        // finish steps 0 to 4 at 1.6, 3.2, 4.8, 6.4 and 8.0 s. Completion follows tick 9 and
        // finishes step 5. Each counter stage runs for 1.6 s, which is exactly two ticks.
        scanDisposable = Observable.intervalRange(
            0L,
            10L,
            800L,
            800L,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer { index ->
                when (index) {
                    // For a base x the counter stages are x to 3x (tick 1), held at 3x (tick 3), 3x
                    // to 6x, 6x to 8x, then 8x to the unrounded total, about 10x. With x = 12.34
                    // these land on 37.02, 74.04, 98.72 and 123.4.
                    1L -> {
                        val v0 = findCachedView(R.id.iv_progress_complate_0) as ImageView
                        v0.visibility = View.VISIBLE

                        val b0 = findCachedView(R.id.progressbar_0) as ProgressBar
                        b0.visibility = View.GONE

                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setDuration(1600L)
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).animateNumber(
                            totalSizeMb.toString(),
                            (totalSizeMb * 3).toString()
                        )
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setPostfixString("MB")
                    }

                    3L -> {
                        val v1 = findCachedView(R.id.iv_progress_complate_1) as ImageView
                        v1.visibility = View.VISIBLE

                        val b1 = findCachedView(R.id.progressbar_1) as ProgressBar
                        b1.visibility = View.GONE

                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setDuration(1600L)
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).animateNumber(
                            (totalSizeMb * 3).toString(),
                            (totalSizeMb * 3).toString()
                        )
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setPostfixString("MB")
                    }

                    5L -> {
                        val v2 = findCachedView(R.id.iv_progress_complate_2) as ImageView
                        v2.visibility = View.VISIBLE

                        val b2 = findCachedView(R.id.progressbar_2) as ProgressBar
                        b2.visibility = View.GONE

                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setDuration(1600L)
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).animateNumber(
                            (totalSizeMb * 3).toString(),
                            (totalSizeMb * 6).toString()
                        )
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setPostfixString("MB")
                    }

                    // when matches by value, so listing 9 before 7 has no effect. This last stage
                    // reads ScanDataManager's total again instead of using totalSizeMb.
                    9L -> {
                        val s4v = findCachedView(R.id.iv_progress_complate_4) as ImageView
                        s4v.visibility = View.VISIBLE

                        val prog4 = findCachedView(R.id.progressbar_4) as ProgressBar
                        prog4.visibility = View.GONE

                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setDuration(1600L)
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).animateNumber(
                            (totalSizeMb * 8).toString(),
                            ScanDataManager.getInstance().totalSize().toString()
                        )
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setPostfixString("MB")
                    }

                    7L -> {
                        val s3v = findCachedView(R.id.iv_progress_complate_3) as ImageView
                        s3v.visibility = View.VISIBLE

                        val prog3 = findCachedView(R.id.progressbar_3) as ProgressBar
                        prog3.visibility = View.GONE

                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setDuration(1600L)
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).animateNumber(
                            (totalSizeMb * 6).toString(),
                            (totalSizeMb * 8).toString()
                        )
                        (findCachedView(R.id.tv_rubbish_size) as CountingTextView).setPostfixString("MB")
                    }
                }
            })
            .doOnComplete(Action {
                // These run right after tick 9. The new tv_stop text is the exact string
                // StopClickListener compares against to begin cleaning.
                val sc5 = findCachedView(R.id.iv_progress_complate_5) as ImageView
                sc5.visibility = View.VISIBLE

                val pc5 = findCachedView(R.id.progressbar_5) as ProgressBar
                pc5.visibility = View.GONE

                val tvStop = findCachedView(R.id.tv_stop) as TextView
                tvStop.setText("放心清理")

                val sf1 = findCachedView(R.id.tv_scan_finish1) as TextView
                sf1.setText("扫描完成")

                val sf2 = findCachedView(R.id.tv_scan_finish2) as TextView
                sf2.setText("扫描完成")
            })
            .subscribe()
    }

    /**
     * Passes from_statu = 4 to CleanResultActivity and finishes this screen, so back does not
     * return to it.
     */
    fun openResultPage() {
        startActivity<CleanResultActivity>(Pair("from_statu", 4))
        finish()
    }

    /**
     * Nothing to load here, because all setup happens in initViews.
     */
    override fun initData() {}

    /**
     * Map from id to view used by findCachedView. It stays null until the first lookup creates it.
     */
    private var viewCache: MutableMap<Int, View?>? = null

    // Looks each view up once and caches it by id.
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null cannot be told apart from a missing entry, so an id that findViewById
        // cannot resolve is searched again on every call.
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
