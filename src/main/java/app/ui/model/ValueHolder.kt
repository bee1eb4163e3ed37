/*
 * Stores a single mutable Int, value, which starts at 0; nothing else is kept.
 */
package app.ui.model

class ValueHolder{
    var value:Int = 0

    // 以下设置方法均为空实现
    fun setUrl(url:String?){}

    fun setName(name: String?){}

    fun setDescription(description: String?){}

    fun setLevel(level: Int) {}
    fun setTitle(title: String?) {}
    fun setMode(index: Int) {}
}
