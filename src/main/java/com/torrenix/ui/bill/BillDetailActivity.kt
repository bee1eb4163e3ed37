/*
 * Shows one bill's details, lets the user open an editor for it, and deletes it from a cached list
 * of monthly bill groups. initViews copies the launching intent's extras into the fields.
 * showBillInfo then puts those fields into the text views and calls updateTypeIcon, which picks an
 * icon and title color from the bill name. The edit button starts BillEditActivity with request
 * code 100, and onActivityResult refreshes the fields and the display from the returned
 * SingleBillBean. The delete button, after a DeleteDialog, finds the bill in the cached groups by
 * chooseMonth, dailyBillId and billId, subtracts its amount from the day and month totals, removes
 * it and writes the list back to DataCache.
 */
package com.torrenix.ui.bill

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.account.login.requireLogin
import app.ui.dialog.DeleteDialog
import com.bumptech.glide.Glide
import com.cq.clear.Inkstone.R
import com.app.core.App
import com.dallalio.app.base.BaseActivity
import com.model.bean.DailyBillGroup
import com.model.bean.SingleBillBean
import common.data.cache.DataCache
import common.utils.helper.ViewClickBinder
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import style.view.ext.applyTheme

/**
 * 账单详情
 */
class BillDetailActivity : BaseActivity() {

    /**
     * These bill fields are set by initViews and replaced by onActivityResult. showBillInfo
     * displays them, the edit button sends them back out as extras, and the delete handler uses
     * them to find the bill and the amount to subtract.
     */
    var billId: Long = 0
    var billName: String? = null
    var remarks: String? = null
    var billTypeName: String = ""
    /**
     * Kept as a decimal string because the delete handler parses it with BigDecimal; a value
     * BigDecimal cannot parse makes the delete throw NumberFormatException.
     */
    var billAmount: String = ""
    var billDate: String? = null
    /**
     * Only initViews sets dailyBillId and chooseMonth, so they keep their intent values after an
     * edit returns. The delete handler matches chooseMonth against DailyBillGroup.date and
     * dailyBillId against a day entry's id.
     */
    var dailyBillId: Long = 0
    var chooseMonth: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_detail
    }

    /**
     * 编辑账单返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code passed to startActivityForResult in initData. resultCode is not
        // checked, so any returned intent with data refreshes the screen.
        if (requestCode == 100 && data != null) {
            // The cast fails with an exception if the result has no SingleBillBean under this key.
            val singleBillBean = data.getSerializableExtra("singleBillBean") as SingleBillBean
            val billType = singleBillBean.billType
            // Only a billType of exactly 1 gives "收入"; null and every other value give "支出".
            // updateTypeIcon and the delete handler depend on this label.
            billTypeName = if (billType != null && billType == 1) {
                "收入"
            }  else {
                "支出"
            }
            billId = singleBillBean.id
            billName = singleBillBean.billName
            billAmount = singleBillBean.billAmount.toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks
            showBillInfo()
        }
    }

    /**
     * Runs before initData, so the fields are filled before the buttons can act on them.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId",0)
        // The !! makes the screen throw if the launcher omits billTypeName or billAmount. Missing
        // ids default to 0.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId",0)
        // chooseMonth is only overwritten when the extra exists; otherwise it keeps its
        // initializer.
        intent.getStringExtra("chooseMonth")?.let {
            chooseMonth = it
        }
        showBillInfo()
    }

    /**
     * 展示账单
     */
    private fun showBillInfo() {
        // Null fields (name, date, remarks) are set on the views as-is.
        findViewById<TextView>(R.id.tv_type_name).text = billTypeName
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_amount).text = billAmount
        findViewById<TextView>(R.id.tv_time).text = billDate
        findViewById<TextView>(R.id.tv_remarks).text = remarks

        //更新类型icon
        updateTypeIcon(billName!!, billTypeName)
    }

    /**
     * 更新账单类型的icon
     */
    fun updateTypeIcon(billName: String, billTypeName: String) {
        // Defaults used when a branch sets nothing. For example, "住房", "学习" and "水果" change only
        // the icon and keep blue, and any unlisted name keeps the default icon but turns purple in
        // the else branch.
        var icon = R.drawable.ic_default_36_account
        var colorId = R.color.blue
        when (billName) {
            "亲友" -> {
                icon = R.drawable.ic_friends_36_account
                colorId = R.color.red
            }
            "书籍" -> {
                icon = R.drawable.ic_books_36_account
                colorId = R.color.blue_light
            }
            "住房" -> {
                icon = R.drawable.ic_house_36_account
            }
            "交通" -> {
                icon = R.drawable.ic_traffic_36_account
                colorId = R.color.green_popular
            }
            "其他" -> {
                // "其他" depends on the type label. Under "支出" it keeps the default icon with green,
                // and otherwise it uses the other icon with blue_light.
                if ("支出" == billTypeName) {
                    colorId = R.color.green
                }  else {
                    icon = R.drawable.ic_other_36_account
                    colorId = R.color.blue_light
                }
            }
            "办公" -> {
                icon = R.drawable.ic_office_36_account
                colorId = R.color.blue_bright
            }
            "兼职" -> {
                icon = R.drawable.ic_parttime_36_account
                colorId = R.color.green
            }
            "医疗" -> {
                icon = R.drawable.ic_medical_36_account
                colorId = R.color.purple
            }
            "娱乐" -> {
                icon = R.drawable.ic_entertainment_36_account
                colorId = R.color.green
            }
            "学习" -> {
                icon = R.drawable.ic_studying_36_account
            }
            "孩子" -> {
                icon = R.drawable.ic_childrencare_36_account
                colorId = R.color.purple
            }
            "居家" -> {
                icon = R.drawable.ic_home_36_account
                colorId = R.color.red
            }
            "宠物" -> {
                icon = R.drawable.ic_petico_36_account
                colorId = R.color.green_popular
            }
            "工资" -> {
                icon = R.drawable.ic_salary_36_account
                colorId = R.color.blue_express
            }
            "快递" -> {
                icon = R.drawable.ic_express_36_account
                colorId = R.color.blue_express
            }
            "捐赠" -> {
                icon = R.drawable.ic_donate_36_account
                colorId = R.color.blue_light
            }
            "数码" -> {
                icon = R.drawable.ic_digital_36_account
                colorId = R.color.green
            }
            "日用" -> {
                icon = R.drawable.ic_daily_36_account
                colorId = R.color.green
            }
            "旅行" -> {
                icon = R.drawable.ic_travel_36_account
                colorId = R.color.green_popular
            }
            "服饰" -> {
                icon = R.drawable.ic_chothing_36_account
                colorId = R.color.green_popular
            }
            "水果" -> {
                icon = R.drawable.ic_fruit_36_account
            }
            "汽车" -> {
                icon = R.drawable.ic_car_36_account
                colorId = R.color.red
            }
            "烟酒" -> {
                icon = R.drawable.ic_tobaccotype_36_account
                colorId = R.color.blue_express
            }
            "理财" -> {
                icon = R.drawable.ic_finance_36_account
                colorId = R.color.blue_bright
            }
            "社交" -> {
                icon = R.drawable.ic_social_36_account
                colorId = R.color.blue_bright
            }
            "礼物" -> {
                icon = R.drawable.ic_gift_36_account
                colorId = R.color.green
            }
            "礼金" -> {
                // "礼金" also splits on the type label, using the outgoing icon with blue_express
                // for "支出" and the incoming icon with green_popular for anything else.
                if ("支出" == billTypeName) {
                    icon = R.drawable.ic_renqing_out_36_account
                    colorId = R.color.blue_express
                }  else {
                    icon = R.drawable.ic_renqing_36_account
                    colorId = R.color.green_popular
                }
            }
            "维修" -> {
                icon = R.drawable.ic_drillinginfrastructure_36_account
                colorId = R.color.purple
            }
            "美容" -> {
                icon = R.drawable.ic_beauty_36_account
                colorId = R.color.blue_express
            }
            "蔬菜" -> {
                icon = R.drawable.ic_vegetableicon_36_account
                colorId = R.color.blue_light
            }
            "购物" -> {
                icon = R.drawable.ic_shopping_36
                colorId = R.color.blue_bright
            }
            "运动" -> {
                icon = R.drawable.ic_martial_36_account
                colorId = R.color.purple
            }
            "通讯" -> {
                icon = R.drawable.ic_communication_36_account
                colorId = R.color.blue_bright
            }
            "长辈" -> {
                icon = R.drawable.ic_elder_36_account
                colorId = R.color.blue_light
            }
            "零食" -> {
                icon = R.drawable.ic_snack_36_account
                colorId = R.color.red
            }
            "餐饮" -> {
                icon = R.drawable.ic_diningtype_36_account
                colorId = R.color.blue_express
            }
            else -> {
                colorId = R.color.purple
            }
        }
        // Glide loads the chosen drawable resource id into the type image, and the color resource
        // is passed to applyTheme on the title layout.
        Glide.with(this).load(icon).into(findViewById<ImageView>(R.id.iv_type))
        findViewById<RelativeLayout>(R.id.rl_title).applyTheme(colorId)
    }


    override fun initData() {
        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //编辑账单
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_editor)) {
            // The edit event is logged before the login wrapper runs.
            MobclickAgent.onEvent(this, "editBill")

            requireLogin(this) {
                // The extras use the same keys initViews reads, so the editor starts from the
                // values currently shown.
                val intentAppend = Intent(this, BillEditActivity::class.java)
                intentAppend.putExtra("isAppend", 2)
                intentAppend.putExtra("billId", billId)
                intentAppend.putExtra("dailyBillId", dailyBillId)
                intentAppend.putExtra("billTypeName", billTypeName)
                intentAppend.putExtra("billName", billName)
                intentAppend.putExtra("billAmount", billAmount)
                intentAppend.putExtra("billDate", billDate)
                intentAppend.putExtra("remarks", remarks)
                intentAppend.putExtra("chooseMonth", chooseMonth)
                // The editor's result comes back through onActivityResult under this same code.
                startActivityForResult(intentAppend, 100)
            }
        }

        //删除账单
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_delete)) {
            // The dialog is built inside the requireLogin(this) block, so nothing is deleted until
            // its delete callback fires.
            requireLogin(this) {
                val deleteDialog = DeleteDialog(this)
                deleteDialog.setOnDeleteClickListener(object : DeleteDialog.OnDeleteClickListener {
                    override fun delete() {
                        MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")
                        // If the cache has no list under this key, the callback does nothing and
                        // shows no toast at all.
                        val billInfoList = DataCache.instance.get<List<DailyBillGroup>>("billInfoList")
                        billInfoList?.let {
                            var isDeleteBill = false
                            for (billMonth in billInfoList) {
                                // isDeleteBill stops any further matching once one bill is
                                // removed, although the loops keep iterating to their ends.
                                if (chooseMonth == billMonth.date && !isDeleteBill) {
                                    // The !! requires every matched month group to carry a home
                                    // bill bean with a day list; a null throws.
                                    val homeBillBean = billMonth.jzHomeBillBean!!
                                    val dailyBillDetailList = homeBillBean.dailyBillDetailList!!
                                    for (dailyBill in dailyBillDetailList) {
                                        if (dailyBill.id == dailyBillId && !isDeleteBill) {
                                            val singleBillBeanList = dailyBill.userAccountBooks!!
                                            for (singleBill in singleBillBeanList) {
                                                if (singleBill.id == billId && !isDeleteBill) {
                                                    //收入清单修改
                                                    if ("收入" == billTypeName) {
                                                        // The day total and the month total drop by the same
                                                        // amount. For example, a day incomeAmount of
                                                        // "120.50" minus a billAmount of "20.50" gives
                                                        // BigDecimal 100.00, stored as "100.00".
                                                        val incomeAmount = BigDecimal(dailyBill.incomeAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                        dailyBill.incomeAmount = incomeAmount.toString()
                                                        val totalIncomeAmount = BigDecimal(homeBillBean.totalIncomeAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                        homeBillBean.totalIncomeAmount = totalIncomeAmount.toString()
                                                    } else {
                                                        //支出清单修改
                                                        val expenditureAmount = BigDecimal(dailyBill.expenditureAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                        dailyBill.expenditureAmount = expenditureAmount.toString()
                                                        val totalExpenditureAmount = BigDecimal(homeBillBean.totalExpenditureAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                        homeBillBean.totalExpenditureAmount = totalExpenditureAmount.toString()
                                                    }

                                                    //删除这笔账
                                                    singleBillBeanList.remove(singleBill)
                                                    isDeleteBill = true
                                                    break
                                                }
                                            }

                                            // This check runs for the matched day even when no
                                            // bill in it matched. An emptied day is removed from
                                            // its month, and the break leaves the day loop right
                                            // after that change.
                                            if (singleBillBeanList.size == 0) {
                                                //这日的账都删除了 也把这日删除
                                                dailyBillDetailList.remove(dailyBill)
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            if (isDeleteBill) {
                                //更新缓存数据
                                DataCache.instance.put("billInfoList", billInfoList)
                                Toast.makeText(App.instance.getContext(), "删除成功", Toast.LENGTH_LONG).show()
                                // The screen closes only on success; on failure it stays open with
                                // the toast.
                                finish()
                            } else {
                                Toast.makeText(App.instance.getContext(), "删除失败", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                })
                deleteDialog.show()
            }
        }
    }
}
