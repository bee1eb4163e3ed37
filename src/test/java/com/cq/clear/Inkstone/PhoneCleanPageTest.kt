/*
 * Robolectric tests for the buttons on the home page (NextActivity). page launches it and idles.
 * open clicks a button and launches whatever activity the resulting intent names, so each test
 * follows the real navigation. assertResult checks that an intent targets CleanResultActivity with
 * a given from_statu. The tests cover settings, boost, ad cleaning, the permission and junk checks
 * before a junk scan, the risky-app list, and the all-files access prompt before APK cleaning.
 */
package com.cq.clear.Inkstone

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cleaner.ui.setting.SettingsActivity
import com.dallalio.result.*
import common.permission.request.PermissionHelper
import common.utils.helper.PreferenceHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhoneCleanPageTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun page() = launch<NextActivity>().also { idle() }

    private fun open(id: Int): android.app.Activity {
        val p = page()
        p.click(id)
        val i = p.nextStarted()!!
        // The class comes from the intent's component name, so the cast is unchecked.
        return launch(Class.forName(i.component!!.className) as Class<android.app.Activity>, i)
    }

    private fun assertResult(i: Intent?, s: Int) {
        assertEquals(CleanResultActivity::class.java.name, i!!.component!!.className)
        assertEquals(s, i.getIntExtra("from_statu", 0))
    }

    @Test
    fun settingsBoostAndAdButtonsOpenTheirScreens() {
        assertTrue(open(R.id.iv_setting) is SettingsActivity)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.other" })
        val b = open(R.id.tv_phone_clean_sjjs)
        // The shadow records the package passed to killBackgroundProcesses, so boost must have
        // targeted the other installed app.
        assertEquals("com.other", shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        // Boost leads to result status 3, and ad cleaning to 13.
        assertResult(b.nextStarted(), 3)
        assertResult(open(R.id.rl_phone_clean_ggql).nextStarted(), 13)
    }

    @Test
    fun junkCleanNeedsPermissionAndJunk() {
        val p = page()
        p.click(R.id.fl_phone_clean_ljql)
        // Without permissions the click only requests PermissionHelper.permissions and shows no
        // toast.
        assertArrayEquals(PermissionHelper.permissions(), shadowOf(p).lastRequestedPermission.requestedPermissions)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, p.nextStarted()!!.action)
        assertNull(ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(*PermissionHelper.permissions())
        p.click(R.id.fl_phone_clean_ljql)
        // With permissions granted but no junk present, it shows a toast, opens nothing and leaves
        // isStartAntian false.
        assertEquals("暂无垃圾可清理", ShadowToast.getTextOfLatestToast())
        assertNull(p.nextStarted())
        assertFalse(PreferenceHelper.getBoolean("isStartAntian"))
        // A 2048-byte cache file is enough to count as junk, so the scan opens for result and the
        // flag is set.
        File(app.cacheDir, "a.tmp").writeBytes(ByteArray(2048))
        p.click(R.id.fl_phone_clean_ljql)
        assertEquals(JunkScanActivity::class.java.name, shadowOf(p).nextStartedActivityForResult.intent.component!!.className)
        assertTrue(PreferenceHelper.getBoolean("isStartAntian"))
    }

    @Test
    fun virusScanListsRiskyAppsOrNone() {
        assertEquals("未发现风险应用", open(R.id.rl_phone_clean_bdsc).text(R.id.tv_virus_state))
        // An app requesting SEND_SMS is listed as risky.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.bad"; requestedPermissions = arrayOf(Manifest.permission.SEND_SMS)
        })
        val v = open(R.id.rl_phone_clean_bdsc)
        assertEquals("发现1个风险应用", v.text(R.id.tv_virus_state))
        val r = v.findViewById<RecyclerView>(R.id.recycler_virus)
        // Measuring and laying out makes the RecyclerView create its rows. Without this,
        // getChildAt(0) has nothing to return.
        r.measure(0, 0); r.layout(0, 0, 1000, 1000)
        assertEquals("com.bad", r.getChildAt(0).findViewById<TextView>(R.id.tv_virus_name).text.toString())
    }

    @Test
    fun apkCleanAsksAccessThenDeletesApks() {
        ShadowEnvironment.addExternalDir("sd")
        val ops = app.getSystemService(AppOpsManager::class.java)
        val op = AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE
        // MODE_ERRORED denies all-files access, so the click shows a dialog whose confirm opens
        // the system storage access page.
        ops.setMode(op, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        val p = page()
        p.click(R.id.rl_phone_clean_azbql)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("com.android.settings.Settings\$ManageAppStorageActivity", p.nextStarted()!!.component!!.className)
        ops.setMode(op, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        val dir = Environment.getExternalStorageDirectory()
        // Extension matching ignores case, so "b.APK" counts and c.txt does not. 2 * 524288 bytes
        // = 1,048,576, shown as "1.00MB".
        val f = listOf(File(dir, "a.apk"), File(dir, "Download/b.APK"), File(dir, "c.txt"))
        f.forEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(524288)) }
        val a = open(R.id.rl_phone_clean_azbql)
        assertEquals("发现2个安装包", a.text(R.id.tv_apk_count))
        assertEquals("1.00MB", a.text(R.id.tv_apk_size))
        a.click(R.id.tv_apk_clean)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_delete).performClick()
        // Only the two APKs are deleted.
        assertEquals(listOf(false, false, true), f.map { it.exists() })
        val r = a.nextStarted()
        assertResult(r, 7)
        assertEquals("1.00MB", r!!.getStringExtra("cleanSize"))
    }
}
