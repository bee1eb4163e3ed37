/*
 * Shows one result screen for several features. The integer extra read in initViews picks which
 * case of the when block runs, and each case rewrites the same shared title, message, tip and icon
 * views. Case 4 also fills a virus list: updateVirusSection reads the list and passes a non-empty
 * one to showVirusList. Case 2 starts a TipCountdownTimer and keeps it in countDownTimer, and
 * onDestroy cancels it. A value that matches no case, such as 6 or 8, leaves the texts from the
 * layout unchanged.
 */
package com.dallalio.result

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import cleaner.virus.scan.adapter.VirusListAdapter

import java.util.Date

import cleaner.common.util.StatusStyler
import common.utils.helper.ViewClickBinder
import cleaner.virus.scan.data.VirusItem
import cleaner.common.util.RandomHelper
import common.utils.helper.PreferenceHelper
import cleaner.virus.scan.data.VirusScanner
import app.util.common.Dimens

class CleanResultActivity : BaseActivity() {

    /**
     * Holds the case chosen from the intent. It stays 1 when the intent is null or has no such
     * extra.
     */
    var fromStatus: Int = 1

    private var countDownTimer: CountDownTimer? = null

    /**
     * Holds what the adapter shows first. This is the whole list for five or fewer items, or the
     * first five otherwise.
     */
    private var displayedVirusList: MutableList<VirusItem> = mutableListOf()
    /**
     * Set to the full list only when it has more than five items. The more button's click shows
     * this list.
     */
    private var virusList: MutableList<VirusItem> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_clean_result

    override fun initData() {}

    /**
     * Reads the current list from VirusScanner. Null and empty lists are treated alike: both hide
     * the RecyclerView and the more button.
     */
    fun updateVirusSection() {
        val vList = VirusScanner.fetchVirusList()
        if (vList.isNullOrEmpty()) {
            // 无风险：隐藏列表和更多按钮
            findViewById<RecyclerView>(R.id.recycler_virus).visibility = View.GONE
            findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        } else {
            // 发现风险：显示列表和更多按钮，绑定数据
            findViewById<RecyclerView>(R.id.recycler_virus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
            showVirusList(vList)
        }
    }

    /**
     * Writes the count label, so eight items give "8个". It then decides how many items show before
     * the more button is tapped. With eight items, items 0 to 4 go into displayedVirusList and all
     * eight are kept in virusList.
     */
    fun showVirusList(vList: MutableList<VirusItem>) {
        val virusSize = vList.size
        findViewById<TextView>(R.id.tv_virus_size).text = "${virusSize}个"

        // For five or fewer items the list is shown whole. This branch hides tv_more again, even
        // though updateVirusSection has just made it visible.
        if (virusSize <= 5) {
            displayedVirusList = vList
            findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        } else {
            displayedVirusList.add(vList[0])
            displayedVirusList.add(vList[1])
            displayedVirusList.add(vList[2])
            displayedVirusList.add(vList[3])
            displayedVirusList.add(vList[4])
            virusList = vList
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
        }
        // Each call builds a new adapter and layout manager for the RecyclerView.
        val mVirusAdapter = VirusListAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_virus).apply {
            layoutManager = LinearLayoutManager(this@CleanResultActivity)
            adapter = mVirusAdapter
        }
        mVirusAdapter.setItems(displayedVirusList)
        // A tap switches the adapter to the full list and hides the button, so the full list is
        // loaded only once per tap of a visible button.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_more), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                mVirusAdapter.setItems(virusList)
                findViewById<TextView>(R.id.tv_more).visibility = View.GONE
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        var topBar = findViewById<RelativeLayout>(R.id.rl_phone_clean_result_top)
        // Styles the top bar and status bar through StatusStyler before any content is set.
        StatusStyler.applyTopInset(this, topBar)
        StatusStyler.setLightStatusBar(this, true)

        val intent: Intent? = intent
        if (intent != null) {
            // The key "from_statu" must match the key the sender uses. A missing extra falls back
            // to 1, the one-tap optimization layout.
            fromStatus = intent.getIntExtra("from_statu", 1)

            when (fromStatus) {
                1 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "一键优化"
                    findViewById<ImageView>(R.id.iv_phone_clean_result_icon).visibility = View.GONE

                    // The score is a random integer from 94 to 97, both included. For example, 95
                    // is shown as "95分" in 34dp text.
                    val score = (94..97).random().toString()
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "${score}分"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0f)

                    // The cast requires the message view's parent to be a RelativeLayout. The
                    // changed params are assigned back so the new centring and top margin take
                    // effect.
                    val params = findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    params.topMargin = Dimens.dp(this, 4)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = params

                    // Removes any drawables the layout set around the message, so only the score
                    // text remains.
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(null, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "优化完成，您的手机状态已是最佳\nWiFi信道已为最佳"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                }

                2 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "手机降温完成"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "已完成降温"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "60s后达到最佳效果"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE

                    // Runs for 61,000 ms and ticks every 1,000 ms. The first tick comes just under
                    // 61,000 ms, which integer division turns into about "60s", matching the
                    // static text set above. The timer is stored so onDestroy can cancel it.
                    countDownTimer = TipCountdownTimer(61_000, 1_000, this).apply {
                        start()
                    }
                }

                3 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "手机加速"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机已达到最佳状态"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "快来体验更多炫酷功能吧"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                }

                4 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "垃圾清理"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机已达到最佳状态"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "快来体验更多炫酷功能吧"
                    // Only this case adds the virus section. It leaves the visibility of the
                    // message and tip to the layout.
                    updateVirusSection()
                }

                5 -> {
                    findViewById<ImageView>(R.id.iv_phone_clean_result_icon).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "WiFi优化完成"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "检测完成，推荐将路由器信道设置为"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)

                    // As in case 1, this needs a RelativeLayout parent. Only centring is added
                    // here, with no top margin.
                    val params = findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = params
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(null, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "165"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0f)
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                }

                7 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "清理垃圾完成"
                    // With a cleanSize extra, the second message view replaces the first and shows
                    // the amount, the clean icon is used and the tip is hidden. Without the extra,
                    // the "best state" texts and icon are shown instead.
                    val cleanSize = getIntent().getStringExtra("cleanSize")
                    if (cleanSize != null) {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message_two).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_phone_clean_result_message_two).text = "本次共清理垃圾$cleanSize"

                        findViewById<ImageView>(R.id.iv_phone_clean_result_icon).setImageResource(R.mipmap.ic_result_clean)
                        findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message_two).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机已达到最佳状态"

                        findViewById<ImageView>(R.id.iv_phone_clean_result_icon).setImageResource(R.mipmap.ic_result_best)

                        findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "快来体验更多炫酷功能吧"
                        findViewById<TextView>(R.id.tv_phone_clean_result_tip).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
                        findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                    }
                }

                13 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "广告清理"
                    // Compares the stored time with now, both in epoch milliseconds.
                    val lastTime = PreferenceHelper.getLong("guide_ggql_time")
                    val currentTime = Date().time
                    val diff = currentTime - lastTime
                    // 30 分钟内已清理过
                    if (diff < 30 * 60 * 1000) {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "广告清理完毕"
                        findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "及时清理，减少恶意广告"
                    } else {
                        // Outside the window, a count from RandomHelper.randomCount(5, 10) is
                        // shown and the current time is stored. Another visit within 30 minutes
                        // then takes the branch above.
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "已清理${RandomHelper.randomCount(5, 10)}个广告插件"
                        findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "及时清理，减少恶意广告"
                        PreferenceHelper.put("guide_ggql_time", System.currentTimeMillis())
                    }
                }

                14 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "安全检测"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "网络安全检测完成"
                    // The number of anomalies comes from RandomHelper.randomCount(0, 6) on every
                    // visit.
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "您的手机有${RandomHelper.randomCount(0, 6)}项异常"
                }
            }
        }

        // The back arrow closes the screen. This runs in every case, including when the intent is
        // null.
        findViewById<ImageView>(R.id.iv_phone_clean_result_back).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from writing to this activity's tip view after destruction. The
        // timer is null unless case 2 ran.
        countDownTimer?.cancel()
    }
}
