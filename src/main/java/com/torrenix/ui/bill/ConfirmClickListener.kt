/*
 * Handles the confirm tap on the bill edit screen, after the user is logged in, and writes the
 * result into the month-grouped bill list kept in DataCache under "billInfoList". A tap while the
 * finish button shows "=" only runs the activity's calculation. A tap with a nonzero, non-negative
 * amount then takes one of two paths, chosen by editMode. The path for editMode 1 files the bill
 * under its month and closes the screen. The other path finds the existing bill by month, detail
 * id and bill id. It then either updates the bill in place or moves it to another month, and
 * returns a SingleBillBean to the caller with result code 100.
 */
package com.torrenix.ui.bill

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.model.bean.DailyBillGroup
import com.model.bean.HomeBillBean
import com.model.bean.SingleBillBean
import com.cq.clear.Inkstone.R
import com.widget.edit.RemarksEditText
import com.umeng.analytics.MobclickAgent
import com.app.core.App
import java.math.BigDecimal
import common.data.cache.DataCache
import app.account.login.requireLogin

/**
 * Holds the activity so that each click can read its views, fields and helpers (billDate,
 * editMode, fillBillBean, isDateBefore) at the moment of the tap, not when the listener is built.
 */
class ConfirmClickListener(val activity: BillEditActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Every exit below uses return@requireLogin, so it leaves only this lambda.
        requireLogin(activity) {
            val tvFinish = activity.findViewById<TextView>(R.id.tv_finish)

            // A pending calculation is evaluated first instead of saving
            if (tvFinish.text == "=") {
                activity.calculate()
                tvFinish.text = "完成"
                return@requireLogin
            }

            // The analytics event fires before the amount is checked, so rejected taps are counted
            // too.
            MobclickAgent.onEvent(activity, "appendBill")
            val amountNow = activity.findViewById<TextView>(R.id.tv_amount)

            // This is a plain text comparison, not a numeric one: only the exact texts "0", "0.0",
            // "0.00" and "0.", or any text containing "-", lead to the error toast in the else
            // branch.
            if (amountNow.text != "0" && amountNow.text != "0.0" && amountNow.text != "0.00" && amountNow.text != "0." && !amountNow.text.contains(
                    "-"
                )
            ) {
                var homeBillBeanList: MutableList<DailyBillGroup>? =
                    DataCache.instance.get("billInfoList")
                // The month key is the first seven characters of billDate. It must match the
                // format of DailyBillGroup.date, and a billDate shorter than seven characters
                // throws here.
                val currentMonth = activity.billDate!!.substring(0, 7)
                if (activity.editMode == 1) {
                    if (homeBillBeanList == null) {
                        homeBillBeanList = mutableListOf()
                    }
                    var homeBillBean: HomeBillBean? = null
                    // The loop has no break, so every group whose date equals the month is passed
                    // to fillBillBean, and homeBillBean ends up holding the last one.
                    for (homeBillGroup in homeBillBeanList!!) {
                        if (homeBillGroup.date == currentMonth) {
                            homeBillBean = homeBillGroup.jzHomeBillBean
                            activity.fillBillBean(homeBillBean!!)
                        }
                    }
                    if (homeBillBean == null) {
                        val homeBillGroup = DailyBillGroup()
                        homeBillGroup.date = currentMonth
                        val jzHomeBillBean = HomeBillBean()
                        activity.fillBillBean(jzHomeBillBean)
                        homeBillGroup.jzHomeBillBean = jzHomeBillBean
                        if (homeBillBeanList!!.size > 0) {
                            // Insert before the first group matched by isDateBefore, else append
                            var j = 0
                            val iterator = homeBillBeanList!!.iterator()
                            var found = false
                            while (iterator.hasNext()) {
                                // Finds the first index whose group date satisfies
                                // isDateBefore(currentMonth, date). With groups [A, B, C], where
                                // the check first holds for B, j stops at 1 and the new group goes
                                // in before B; with no match it goes at the end.
                                if (activity.isDateBefore(
                                        currentMonth,
                                        iterator.next().date
                                    )
                                ) {
                                    found = true
                                    break
                                }
                                j++
                            }
                            if (found) {
                                homeBillBeanList!!.add(j, homeBillGroup)
                            } else {
                                homeBillBeanList!!.add(homeBillGroup)
                            }
                        } else {
                            homeBillBeanList!!.add(homeBillGroup)
                        }

                    }
                    // The same list object is written back, so the cache holds the new group even
                    // when the list was created here.
                    DataCache.instance.put("billInfoList", homeBillBeanList!!)
                    activity.finish()
                    return@requireLogin
                } else if (homeBillBeanList == null) {
                    return@requireLogin
                }
                homeBillBeanList = DataCache.instance.get("billInfoList")
                if (homeBillBeanList == null) {
                    return@requireLogin
                }
                // checkUpdateMonth set to 1 means the bill was removed from its old month and must
                // be added again under currentMonth. isFinish set to 1 stops every nested loop
                // once the bill has been handled.
                var checkUpdateMonth = 0
                var isFinish = 0
                for (homeBillGroup2 in homeBillBeanList!!) {
                    // A group matches when selectedMonth starts with the group date. Without a
                    // break, later groups are skipped only through the isFinish check.
                    if (activity.selectedMonth.startsWith(homeBillGroup2.date) && isFinish == 0) {
                        val homeBillBean2 = homeBillGroup2.jzHomeBillBean
                        val dailyBillDetailList = homeBillBean2!!.dailyBillDetailList!!
                        for (dailyBillDetail in dailyBillDetailList) {
                            if (dailyBillDetail.id == activity.detailId && isFinish == 0) {
                                val monthBillList = dailyBillDetail.userAccountBooks!!
                                for (monthBill in monthBillList) {
                                    if (monthBill.id != activity.billId || isFinish != 0) {
                                        continue
                                    }
                                    // Same month: update in place; otherwise drop it here and re-add under the new month
                                    if (activity.recordDate.startsWith(activity.billDate!!)) {
                                        // The amount is parsed from the view's text, so text that
                                        // is not a number throws NumberFormatException here.
                                        val amount = BigDecimal( activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                        if (monthBill.billTypeName == "收入") {
                                            // The old amount is swapped for the new one in both
                                            // the day and month totals. For example, an income
                                            // total of "100" with an old bill of "30" and a new
                                            // amount of "45" gives 100 - 30 + 45 = "115".
                                            dailyBillDetail.incomeAmount = BigDecimal(dailyBillDetail.incomeAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .add(BigDecimal(amount))
                                                .toString()
                                            homeBillBean2.totalIncomeAmount = BigDecimal(homeBillBean2.totalIncomeAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .add(BigDecimal(amount))
                                                .toString()
                                        } else {
                                            dailyBillDetail.expenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .add(BigDecimal(amount))
                                                .toString()
                                            homeBillBean2.totalExpenditureAmount = BigDecimal(homeBillBean2.totalExpenditureAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .add(BigDecimal(amount))
                                                .toString()
                                        }
                                        val amountAll = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                        monthBill.billAmount = amountAll
                                        monthBill.billDate = activity.billDate as String
                                        monthBill.billName = activity.billName.toString()
                                        monthBill.billType = activity.billType
                                        monthBill.remarks = activity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()

                                    } else {
                                        // Moving to another month only takes the old amount out of
                                        // the old totals. The new month is credited later through
                                        // fillBillBean.
                                        if (monthBill.billTypeName == "收入") {
                                            dailyBillDetail.incomeAmount = BigDecimal(dailyBillDetail.incomeAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .toString()
                                            homeBillBean2.totalIncomeAmount = BigDecimal(homeBillBean2.totalIncomeAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .toString()
                                        } else {
                                            dailyBillDetail.expenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .toString()
                                            homeBillBean2.totalExpenditureAmount = BigDecimal(homeBillBean2.totalExpenditureAmount)
                                                .subtract(BigDecimal(monthBill.billAmount))
                                                .toString()
                                        }
                                        checkUpdateMonth = 1
                                        // The for loop over monthBillList is left by the break
                                        // below right after this removal, so iteration never
                                        // continues past the change. Removing the last bill also
                                        // drops its daily detail.
                                        monthBillList.remove(monthBill)
                                        if (monthBillList.size == 0) {
                                            dailyBillDetailList.remove(dailyBillDetail)
                                        }
                                    }
                                    isFinish = 1
                                    break
                                }
                                // Carries the move out of the daily-detail loop as well, which is
                                // needed because that list may have just lost an element.
                                if (checkUpdateMonth == 1) {
                                    isFinish = 1
                                    break
                                }
                            }
                        }
                    }
                }
                // The move path repeats the editMode 1 logic: it fills an existing group for
                // currentMonth, or inserts a new one at the place isDateBefore picks.
                if (checkUpdateMonth == 1) {
                    var homeBillBean3: HomeBillBean? = null
                    for (homeBillGroup3 in homeBillBeanList!!) {
                        if (homeBillGroup3.date == currentMonth) {
                            homeBillBean3 = homeBillGroup3.jzHomeBillBean
                            activity.fillBillBean(homeBillBean3!!)
                        }
                    }
                    if (homeBillBean3 == null) {
                        val homeBillGroup4 = DailyBillGroup()
                        homeBillGroup4.date = currentMonth
                        val jzHomeBillBean2 = HomeBillBean()
                        activity.fillBillBean(jzHomeBillBean2)
                        homeBillGroup4.jzHomeBillBean = jzHomeBillBean2
                        if (homeBillBeanList!!.size > 0) {
                            var j2 = 0
                            val it2 = homeBillBeanList!!.iterator()
                            var found2 = false
                            while (it2.hasNext()) {
                                if (activity.isDateBefore(
                                        currentMonth,
                                        it2.next().date
                                    )
                                ) {
                                    found2 = true
                                    break
                                }
                                j2++
                            }
                            if (found2) {
                                homeBillBeanList!!.add(j2, homeBillGroup4)
                            } else {
                                homeBillBeanList!!.add(homeBillGroup4)
                            }
                        } else {
                            homeBillBeanList!!.add(homeBillGroup4)
                        }

                    }
                }
                // Drop the first month group left without any daily details
                for (index in homeBillBeanList!!.indices) {
                    val h = homeBillBeanList!![index]
                    val homeBillBean5 = h.jzHomeBillBean
                    if (homeBillBean5!!.dailyBillDetailList != null && homeBillBean5!!.dailyBillDetailList!!.size <= 0) {
                        homeBillBeanList!!.remove(h)
                        break
                    }
                }
                DataCache.instance.put("billInfoList", homeBillBeanList!!)
                // The edited bill is rebuilt from the current views and activity fields and keeps
                // the original billId, so the caller can match it.
                val singleBillBean = SingleBillBean()
                singleBillBean.billAmount = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString())
                singleBillBean.billDate = activity.billDate
                singleBillBean.billName = activity.billName
                singleBillBean.billType = activity.billType
                singleBillBean.remarks = activity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                singleBillBean.id = activity.billId
                Toast.makeText(App.instance, "修改成功", Toast.LENGTH_LONG).show()
                activity.intent.putExtra("singleBillBean", singleBillBean)
                // Result code 100 together with the "singleBillBean" extra is what the caller
                // receives. The activity's own launch intent is reused to carry it.
                activity.setResult(100, activity.intent)
                activity.finish()

            } else {
                Toast.makeText(App.instance, "输入金额必须大于0~", Toast.LENGTH_LONG).show()
            }
        }
    }
}
