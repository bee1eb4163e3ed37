package cleaner.virus.scan.data

import antivirus.engine.ScanEngine
import com.app.core.App

object VirusScanner {

    /** The installed apps the antivirus engine judges risky; empty before AntivirusHelper.init. */
    fun fetchVirusList(): MutableList<VirusItem> =
        ScanEngine.scan(App.instance).map { VirusItem(it.label, it.packageName, it.reason) }.toMutableList()
}
