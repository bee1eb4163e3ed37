/*
 * A shared function object that does nothing when invoked.
 */
package com.torrenix.ui.bill

object NoOpAction : () -> Unit {
    override fun invoke() { }
}
