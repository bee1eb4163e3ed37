/*
 * Bill editor: initViews copies the intent's extras into fields and inputs, and initData builds a
 * keypad whose keys edit tv_amount through press. The amount exists only as tv_amount's text.
 * calculate reduces a pending sum there to one number, and fillBillBean parses that text, so the
 * text must be a plain number by then. fillBillBean adds the bill to a month's HomeBillBean,
 * isDateBefore compares months, and tv_finish hands the activity to ConfirmClickListener.
 */
package com.torrenix.ui.bill

import android.os.Bundle
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import com.model.bean.DailyBillDetail
import com.model.bean.HomeBillBean
import com.model.bean.UserAccountBook
import com.widget.edit.RemarksEditText
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adds a bill ("isAppend" 1) or edits one (2). The keypad fills tv_amount; ConfirmClickListener
 * on tv_finish saves.
 */
class BillEditActivity : BaseActivity() {
    var editMode = 1
    var billId: Long = 0
    var detailId: Long = 0
    var billType = 0

    /** The bill's date when the editor opened; billDate is the one typed now. */
    var recordDate = ""
    var selectedMonth = ""

    val billDate: String?
        get() = findViewById<EditText>(R.id.et_bill_date).text.toString()
    val billName: String?
        get() = findViewById<EditText>(R.id.et_bill_name).text.toString()

    override fun getLayoutId(): Int = R.layout.activity_bill_edit

    override fun initViews(savedInstanceState: Bundle?) {
        editMode = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", System.currentTimeMillis())
        detailId = intent.getLongExtra("dailyBillId", 0)
        // billType is 1 only when billTypeName equals the name fillBillBean writes for type 1; any
        // other name, or none, gives 0.
        billType = if (intent.getStringExtra("billTypeName") == "收入") 1 else 0
        recordDate = intent.getStringExtra("billDate") ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        selectedMonth = intent.getStringExtra("chooseMonth") ?: ""
        findViewById<EditText>(R.id.et_bill_date).setText(recordDate)
        findViewById<EditText>(R.id.et_bill_name).setText(intent.getStringExtra("billName"))
        findViewById<RemarksEditText>(R.id.et_remarks).setText(intent.getStringExtra("remarks"))
        intent.getStringExtra("billAmount")?.let { findViewById<TextView>(R.id.tv_amount).text = it }
    }

    override fun initData() {
        val keypad = findViewById<GridLayout>(R.id.gl_keypad)
        for (key in KEYS) {
            val keyView = TextView(this)
            keyView.text = key
            keyView.textSize = 22f
            keyView.setPadding(40, 24, 40, 24)
            keyView.setOnClickListener { press(key) }
            keypad.addView(keyView)
        }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener(ConfirmClickListener(this))
    }

    /** A key of the keypad; while the amount holds a pending sum, tv_finish reads "=". */
    private fun press(key: String) {
        val amount = findViewById<TextView>(R.id.tv_amount)
        val text = amount.text.toString()
        amount.text = when {
            key == DELETE -> text.dropLast(1).ifEmpty { "0" }
            // A digit replaces a lone "0", so "0" then "5" gives "5", while "0" then "." gives
            // "0.".
            text == "0" && key[0].isDigit() -> key
            else -> text + key
        }
        // PENDING_SUM needs a character before the operator, so "12+3" shows "=", but a result
        // such as "-3" with the sign first does not.
        findViewById<TextView>(R.id.tv_finish).text = if (PENDING_SUM.containsMatchIn(amount.text)) "=" else "完成"
    }

    /** Evaluates the pending sum in tv_amount, such as "12+3.5-1", into its result. */
    fun calculate() {
        val amount = findViewById<TextView>(R.id.tv_amount)
        // For example, "12+3.5-1" splits into "12", "+3.5" and "-1" and sums to 14.5. A trailing
        // operator, as in "12+", matches no term and is dropped. toPlainString writes the result
        // without an exponent.
        amount.text = TERM.findAll(amount.text)
            .fold(BigDecimal.ZERO) { sum, term -> sum + (term.value.toBigDecimalOrNull() ?: BigDecimal.ZERO) }
            .toPlainString()
    }

    /** Adds this bill to its day in the month, creating the day when missing, and the totals. */
    fun fillBillBean(homeBillBean: HomeBillBean) {
        val date = billDate!!
        // tv_amount must hold a plain number here; text such as "12+3" makes the BigDecimal
        // constructor throw NumberFormatException.
        val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())
        val days = homeBillBean.dailyBillDetailList ?: ArrayList<DailyBillDetail>().also { homeBillBean.dailyBillDetailList = it }
        // Days match by exact date text; a new day goes to the end of the list, with an id taken
        // from the current time.
        val day = days.firstOrNull { it.date == date } ?: DailyBillDetail().also {
            it.id = System.currentTimeMillis()
            it.date = date
            it.userAccountBooks = ArrayList()
            days.add(it)
        }
        val bill = UserAccountBook()
        bill.id = billId
        bill.billName = billName.toString()
        bill.billType = billType
        bill.billTypeName = if (billType == 1) "收入" else "支出"
        bill.billAmount = amount.toString()
        bill.billDate = date
        bill.remarks = findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
        // A day taken from the list must already carry a userAccountBooks list; only days created
        // above are given one here.
        day.userAccountBooks!!.add(bill)
        // Any billType other than 1 counts as expenditure. Totals are kept as strings, so a day
        // income of "10" plus 2.5 becomes "12.5".
        if (billType == 1) {
            day.incomeAmount = (BigDecimal(day.incomeAmount) + amount).toString()
            homeBillBean.totalIncomeAmount = (BigDecimal(homeBillBean.totalIncomeAmount) + amount).toString()
        } else {
            day.expenditureAmount = (BigDecimal(day.expenditureAmount) + amount).toString()
            homeBillBean.totalExpenditureAmount = (BigDecimal(homeBillBean.totalExpenditureAmount) + amount).toString()
        }
    }

    /** Whether month a ("yyyy-MM") comes before month b. */
    fun isDateBefore(a: String, b: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM", Locale.US)
        // SimpleDateFormat.parse reads only the "yyyy-MM" prefix, so full day dates compare by
        // month too; equal months give false, and unparseable text throws ParseException.
        return format.parse(a)!!.before(format.parse(b))
    }

    companion object {
        private const val DELETE = "⌫"
        private val KEYS = listOf("1", "2", "3", "+", "4", "5", "6", "-", "7", "8", "9", ".", "0", DELETE)
        private val PENDING_SUM = Regex(".[+-]")
        private val TERM = Regex("[+-]?[^+-]+")
    }
}
