package core.device.stats

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.app.core.App
import kotlin.math.roundToInt

/**
 * Temperatures read from the battery's sticky ACTION_BATTERY_CHANGED broadcast, in °C.
 */
class TemperatureStats private constructor() {

    /** The battery's temperature now. */
    fun getTemperature(): Float {
        val battery = App.instance.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return (battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f
    }

    /** The temperature after cooling: a tenth lower, to one decimal. */
    fun getCooledTemperature(): Float = (getTemperature() * 9).roundToInt() / 10f

    companion object {
        private val instance = TemperatureStats()

        fun getInstance(): TemperatureStats = instance
    }
}
