/*
 * Pairs a content string with a completion flag that can be changed.
 */
package app.ui.model

data class ContentStatus(val content: String, var isComplate: Boolean) {
    override fun toString(): String = "RTTUPL(content=$content, isComplate=$isComplate)"
}
