/*
 * Stand-in for the antivirus engine SDK the app was built on (not served by any registry here).
 * It judges the installed apps by a rule of its own: an app that is not part of the system and
 * asks for a permission that can cost money or leak messages counts as a risk.
 */
package antivirus.engine

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object ScanEngine {
    private const val KEY_READY = "ready"
    private val RISKY_PERMISSIONS = setOf(
        Manifest.permission.SEND_SMS,
        Manifest.permission.READ_SMS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.REQUEST_INSTALL_PACKAGES
    )

    class Threat(val packageName: String, val label: String, val reason: String)

    private fun prefs(context: Context) = context.getSharedPreferences("scan_engine", Context.MODE_PRIVATE)

    /** Once per install, like the real engine: the state outlives a restart. */
    fun init(context: Context) = prefs(context).edit().putBoolean(KEY_READY, true).apply()

    fun scan(context: Context): List<Threat> {
        if (!prefs(context).getBoolean(KEY_READY, false)) return emptyList()
        val packageManager = context.packageManager
        return packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS).mapNotNull { info ->
            val app = info.applicationInfo
            val risky = info.requestedPermissions.orEmpty().filter { it in RISKY_PERMISSIONS }
            if (info.packageName == context.packageName || risky.isEmpty() ||
                (app != null && app.flags and ApplicationInfo.FLAG_SYSTEM != 0)
            ) {
                null
            } else {
                val label = app?.loadLabel(packageManager)?.toString() ?: info.packageName
                Threat(info.packageName, label, "申请敏感权限：" + risky.joinToString { it.substringAfterLast('.') })
            }
        }
    }
}
