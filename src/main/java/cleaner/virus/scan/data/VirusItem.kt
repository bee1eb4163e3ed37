/*
 * One risky app from the scan: its label, package name and the engine's reason.
 */
package cleaner.virus.scan.data

data class VirusItem(val appName: String, val packageName: String, val reason: String)
