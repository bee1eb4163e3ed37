/*
 * Maps an integer server type to a fixed base URL; each of the four known addresses ends with a
 * slash.
 */
package app.cookie

object BaseUrlProvider {
    // 按服务器类型返回基础地址，未知类型时访问未初始化的 host 会抛出异常
    fun getBaseUrl(type: Int): String {
        lateinit var host: String
        when (type) {
            1 -> host = "https://app-api.example/"
            2 -> host = "https://aip.baidubce.com/"
            3 -> host = "https://api.kuyinyun.com/"
            4 -> host = "https://api.jisuapi.com/"
        }
        return host
    }
}
