/*
 * Holds no state at all, and the Boolean constructor ignores its argument.
 */
package app.ui.model

class RequestParams {
    constructor()

    constructor(enabled: Boolean)

    // 以下设置方法均为空实现
    fun setCode(code: Int) {}
    fun setPage(pageIndex: Int) {}
    fun setSize(pageSize: Int) {}
    fun setKeyword(keyword: String?) {}
    fun setFlag(flag: Boolean) {}
}
