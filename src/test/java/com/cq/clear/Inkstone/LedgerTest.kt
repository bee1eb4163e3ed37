/*
 * Robolectric tests for the bill ledger, covering one bill's detail page and icon rules, and
 * editing, moving, deleting and adding bills. Fixtures are built with b (one bill) and day (one
 * day with its own totals). seed stores month groups under "billInfoList" in DataCache, with month
 * totals summed from the days. ledger reads the persisted file cache_billInfoList back and renders
 * it as "month in/out: MM-dd in/out name+amount+...", with groups joined by " | ". Every assertion
 * therefore checks what reached disk. Keypad input is typed by clicking, for each character, the
 * grid child whose text equals it.
 */
package com.cq.clear.Inkstone

import android.graphics.drawable.*
import android.view.View
import android.widget.*
import com.app.core.App
import com.cq.clear.Inkstone.R.id
import com.cq.clear.Inkstone.R.drawable as D
import com.cq.clear.Inkstone.R.color as C
import com.model.bean.*
import com.torrenix.ui.bill.*
import common.data.cache.DataCache
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.io.ObjectInputStream

/**
 * Type names for income and expense.
 */
private const val I = "收入"
private const val O = "支出"

@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    fun b(id: Long, n: String, a: String, t: String = O) = UserAccountBook().apply {
        this.id = id; billName = n; billTypeName = t; billAmount = a
    }

    fun day(id: Long, date: String, i: String, e: String, vararg bs: UserAccountBook) = DailyBillDetail().apply {
        this.id = id; this.date = date; incomeAmount = i; expenditureAmount = e; userAccountBooks = bs.toMutableList()
    }

    /**
     * A getter, so each use builds fresh objects and one test's edits never reach another fixture.
     */
    val d7 get() = day(7, "2024-05-03", "0", "40", b(1, "a", "30"), b(2, "b", "10"))

    fun seed(vararg ms: Pair<String, List<DailyBillDetail>>) = DataCache.instance.put("billInfoList", ms.map { (m, ds) ->
        DailyBillGroup().apply {
            date = m
            jzHomeBillBean = HomeBillBean().apply {
                // Totals are summed as BigDecimal, so d7 alone yields "0" in and "40" out.
                totalIncomeAmount = ds.sumOf { it.incomeAmount.toBigDecimal() }.toString()
                totalExpenditureAmount = ds.sumOf { it.expenditureAmount.toBigDecimal() }.toString()
                dailyBillDetailList = ds.toMutableList()
            }
        }
    }.toMutableList())

    /**
     * drop(5) turns "2024-05-03" into "05-03". An empty month renders as "month 0/0: " with
     * nothing after the colon.
     */
    fun ledger() = (ObjectInputStream(File(App.instance.filesDir, "cache_billInfoList").inputStream()).use { it.readObject() } as List<*>).joinToString(" | ") {
        val m = it as DailyBillGroup
        m.jzHomeBillBean!!.run {
            "${m.date} $totalIncomeAmount/$totalExpenditureAmount: " + dailyBillDetailList!!.joinToString { d ->
                "${d.date.drop(5)} ${d.incomeAmount}/${d.expenditureAmount} " + d.userAccountBooks!!.joinToString("+") { it.billName + it.billAmount }
            }
        }
    }

    fun detail(id: Long, day: Long, n: String, a: String, date: String, t: String = O) = launch<BillDetailActivity>(
        "billId" to id, "dailyBillId" to day, "billTypeName" to t, "billName" to n, "billAmount" to a,
        "billDate" to date, "remarks" to "r", "chooseMonth" to date.take(7)
    )

    fun BillDetailActivity.looks(icon: Int, color: Int) {
        val want = (getDrawable(icon) as BitmapDrawable).bitmap
        // Bitmaps are compared with sameAs because separately loaded drawables are distinct
        // objects.
        idleUntil { (findViewById<ImageView>(id.iv_type).drawable as? BitmapDrawable)?.bitmap?.sameAs(want) == true }
        assertEquals(getColor(color), (findViewById<View>(id.rl_title).background as ColorDrawable).color)
    }

    fun BillEditActivity.keys(s: String) = s.forEach { c ->
        val g = findViewById<GridLayout>(id.gl_keypad)
        (0 until g.childCount).map(g::getChildAt).first { (it as TextView).text == "$c" }.performClick()
    }

    fun BillEditActivity.ok() = click(id.tv_finish)

    fun toast() = ShadowToast.getTextOfLatestToast()

    fun BillEditActivity.set(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    /**
     * isAppend 1 opens the editor with no bill, and name and date are then typed into the fields.
     */
    fun add(n: String, date: String, t: String = O) = launch<BillEditActivity>("isAppend" to 1, "billTypeName" to t)
        .apply { set(id.et_bill_name, n); set(id.et_bill_date, date) }

    /**
     * Clicks delete, then clicks button b in the confirmation dialog.
     */
    fun BillDetailActivity.delete(b: Int) = click(id.tv_delete).also { ShadowDialog.getLatestDialog().findViewById<View>(b).performClick() }

    @Test
    fun detailShowsBillAndIconRules() {
        val d = detail(1, 7, "礼金", "88", "2024-05-03", I)
        assertEquals(listOf(I, "礼金", "88", "2024-05-03", "r"),
            listOf(id.tv_type_name, id.tv_bill_name, id.tv_amount, id.tv_time, id.tv_remarks).map(d::text))
        // "其他" maps to different icons and colours for expense and for income. An unknown name
        // such as "x" gets the default icon but a purple title.
        d.looks(D.ic_renqing_36_account, C.green_popular)
        d.updateTypeIcon("其他", O); d.looks(D.ic_default_36_account, C.green)
        d.updateTypeIcon("其他", I); d.looks(D.ic_other_36_account, C.blue_light)
        d.updateTypeIcon("住房", O); d.looks(D.ic_house_36_account, C.blue)
        d.updateTypeIcon("x", O); d.looks(D.ic_default_36_account, C.purple)
    }

    @Test
    fun editRoundTrip() {
        seed("2024-05" to listOf(d7))
        val d = detail(1, 7, "a", "30", "2024-05-03")
        d.click(id.tv_editor)
        val s = shadowOf(d).nextStartedActivityForResult
        val e = launch(BillEditActivity::class.java, s.intent)
        // The editor is opened for result with request code 100 and prefilled with the bill's
        // amount.
        assertEquals(100 to "30", s.requestCode to e.text(id.tv_amount))
        // Two backspaces clear "30" before 45 is typed.
        e.keys("⌫⌫45")
        e.set(id.et_bill_name, "e")
        e.ok()
        assertEquals("修改成功", toast())
        // The day and month totals are recomputed: 45 + 10 = 55.
        assertEquals("2024-05 0/55: 05-03 0/55 e45+b10", ledger())
        // Handing the editor's result back to the detail page makes it show the new name and
        // amount.
        shadowOf(d).receiveResult(s.intent, shadowOf(e).resultCode, shadowOf(e).resultIntent)
        assertEquals("e45", d.text(id.tv_bill_name) + d.text(id.tv_amount))
    }

    @Test
    fun editMovesBillToNewMonthDroppingEmptyOnes() {
        seed("2024-03" to listOf(day(5, "2024-03-09", "20", "0", b(3, "c", "20", I))),
            "2024-05" to listOf(d7))
        val d = detail(3, 5, "c", "20", "2024-03-09", I)
        d.click(id.tv_editor)
        val e = launch(BillEditActivity::class.java, d.nextStarted()!!)
        e.set(id.et_bill_date, "2024-04-02")
        e.ok()
        // The emptied March group is dropped, and the new April group sits before May.
        assertEquals("2024-04 20/0: 04-02 20/0 c20 | 2024-05 0/40: 05-03 0/40 a30+b10", ledger())
    }

    @Test
    fun deleteLowersTotalsAndDropsEmptyDay() {
        seed("2024-05" to listOf(d7, day(8, "2024-05-04", "20", "0", b(3, "c", "20", I))))
        val before = ledger()
        val d = detail(1, 7, "a", "30", "2024-05-03")
        // Cancelling the dialog leaves the ledger and the page untouched.
        d.delete(id.tv_cancel)
        assertEquals(before to false, ledger() to d.isFinishing)
        d.delete(id.tv_delete)
        assertEquals("删除成功" to true, toast() to d.isFinishing)
        // Removing a (30) from day 7 leaves 40 - 30 = 10 out, while day 8's income of 20 stays.
        assertEquals("2024-05 20/10: 05-03 0/10 b10, 05-04 20/0 c20", ledger())
        detail(3, 8, "c", "20", "2024-05-04", I).delete(id.tv_delete)
        // A day whose last bill is deleted is removed too.
        assertEquals("2024-05 0/10: 05-03 0/10 b10", ledger())
        // No June group holds this bill, so the delete fails and the page stays open.
        val gone = detail(2, 7, "b", "10", "2024-06-03")
        gone.delete(id.tv_delete)
        assertEquals("删除失败" to false, toast() to gone.isFinishing)
        assertEquals("2024-05 0/10: 05-03 0/10 b10", ledger())
    }

    @Test
    fun addBill() {
        val e = add("c", "2024-05-03", I)
        e.keys("15")
        e.ok()
        assertTrue(e.isFinishing)
        assertEquals("2024-05 15/0: 05-03 15/0 c15", ledger())
    }

    @Test
    fun addRefusesZeroOrNegativeAndKeepsMonthsInOrder() {
        seed("2024-03" to listOf(), "2024-05" to listOf(d7))
        val before = ledger()
        val e = add("a", "2024-04-01")
        // Three refusals follow: an empty amount, "0.", and "3-5". The last first evaluates to -2
        // and turns the button from "=" back to "完成".
        e.ok()
        e.keys("0.")
        e.ok()
        e.keys("⌫⌫3-5")
        assertEquals("=", e.text(id.tv_finish))
        e.ok()
        assertEquals("-2" to "完成", e.text(id.tv_amount) to e.text(id.tv_finish))
        e.ok()
        assertEquals(3 to "输入金额必须大于0~", ShadowToast.shownToastCount() to toast())
        assertEquals(before to false, ledger() to e.isFinishing)
        // "2+3" is evaluated to 5 by the first ok and saved by the second.
        e.keys("⌫⌫2+3")
        e.ok()
        e.ok()
        add("d", "2024-05-03").apply { keys("7"); ok() }
        // April lands between the seeded months, and the empty March group survives an add.
        assertEquals("2024-03 0/0:  | 2024-04 0/5: 04-01 0/5 a5 | 2024-05 0/47: 05-03 0/47 a30+b10+d7", ledger())
    }
}
