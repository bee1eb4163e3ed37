/*
 * Starts the scan engine; VirusScanner returns nothing until this has run.
 */
package common.security.antivirus.core

import antivirus.engine.ScanEngine
import com.app.core.App

object AntivirusHelper {

    fun init(app: App) = ScanEngine.init(app)
}
