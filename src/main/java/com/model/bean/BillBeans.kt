package com.model.bean

import java.io.Serializable
import java.math.BigDecimal

/** One month of bills; date is the month, "yyyy-MM". */
class DailyBillGroup : Serializable {
    var date: String = ""
    var jzHomeBillBean: HomeBillBean? = null
}

/** A month's totals and its days. */
class HomeBillBean : Serializable {
    var totalIncomeAmount: String = "0"
    var totalExpenditureAmount: String = "0"
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null
}

/** One day's totals and its bills; date is the day, "yyyy-MM-dd". */
class DailyBillDetail : Serializable {
    var id: Long = 0
    var date: String = ""
    var incomeAmount: String = "0"
    var expenditureAmount: String = "0"
    var userAccountBooks: MutableList<UserAccountBook>? = null
}

/** A bill as stored in its day. */
class UserAccountBook : Serializable {
    var id: Long = 0
    var billName: String = ""
    var billType: Int = 0
    var billTypeName: String = ""
    var billAmount: String = "0"
    var billDate: String = ""
    var remarks: String = ""
}

/** A bill as handed back from the editor; billType 1 is income. */
class SingleBillBean : Serializable {
    var id: Long = 0
    var billName: String? = null
    var billType: Int? = null
    var billAmount: BigDecimal? = null
    var billDate: String? = null
    var remarks: String? = null
}
