/*
 * Callback that starts the listener's activity runCategoryScan when invoked.
 */
package com.dallalio.result

class RestartScanAction(val listener: StopClickListener) : () -> Unit {

    override fun invoke() {
        listener.activity.runCategoryScan()
    }
}
