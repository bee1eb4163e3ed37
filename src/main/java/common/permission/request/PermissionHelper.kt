package common.permission.request

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {
    private const val REQUEST_CODE = 1000

    /** The storage permissions the cleaning jobs need. */
    fun permissions(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Runs the block when every permission is granted; otherwise asks for the missing ones and
     * leaves the block for the next try.
     */
    fun requestPermissions(activity: Activity, vararg permissions: String, block: () -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) block() else ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    fun runGuarded(activity: Activity, block: () -> Unit) = requestPermissions(activity, *permissions(), block = block)
}
