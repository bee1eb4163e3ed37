/*
 * Shows the phone-cleaning screen: it binds tap handlers that open the scan, boost, ad, virus and
 * APK cleaning screens, and fills two text views with usage of the data partition read through
 * StatFs. Junk cleaning runs inside PermissionHelper.runGuarded and opens JunkScanActivity only
 * when ScanDataManager reports a positive total. Both the junk and virus entries initialize
 * AntivirusHelper once, guarded by the "isStartAntian" preference. On Android 11 and above, APK
 * cleaning goes through requestStoragePermission, which either runs its callback or shows a dialog
 * that leads to system settings.
 */
package com.dallalio.result

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.widget.TextView

import com.app.core.App
import com.cleaner.ui.base.BaseFragment
import com.cleaner.ui.setting.SettingsActivity
import com.cq.clear.Inkstone.R

import common.dialog.permission.PermissionDialog
import app.data.scan.ScanDataManager
import cleaner.common.util.StatusStyler
import common.permission.request.PermissionHelper
import common.security.antivirus.core.AntivirusHelper
import common.utils.helper.PreferenceHelper
import common.utils.helper.ToastHelper
import common.utils.helper.ViewClickBinder

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.text.DecimalFormat

/**
 * 手机清理页面
 */
class DallaLioFragment : BaseFragment() {

	override fun getLayoutId(): Int {
		// 本页面的布局资源
		return R.layout.fragment_phone_clean
	}

	override fun onFirstVisible() {
	}

	override fun initViews() {
		StatusStyler.applyTopInset(requireActivity(), requireView().findViewById(R.id.rl_phone_clean_top))

		ViewClickBinder.bind(requireView().findViewById(R.id.iv_setting), object : ViewClickBinder.OnClickListener {
			override fun onClick() {
				startActivity(Intent(requireActivity(), SettingsActivity::class.java))
			}
		})

		ViewClickBinder.bind(requireView().findViewById(R.id.tv_phone_clean_wlaqjc), object : ViewClickBinder.OnClickListener {
			override fun onClick() {
				startActivity<WasteScanActivity>()
			}
		})

		ViewClickBinder.bind(requireView().findViewById(R.id.tv_phone_clean_sjjs), object : ViewClickBinder.OnClickListener {
			override fun onClick() {
				startActivity<PhoneBoostActivity>()
			}
		})

		ViewClickBinder.bind(requireView().findViewById(R.id.fl_phone_clean_ljql), object : ViewClickBinder.OnClickListener {
			override fun onClick() {
				val activity = requireActivity()
				PermissionHelper.runGuarded(activity) {
					// A total of zero or less shows a toast and opens nothing.
					if (ScanDataManager.getInstance().totalSize() <= 0.0) {
						ToastHelper.show("暂无垃圾可清理")
					} else {
						// The flag is written after init, so later taps on this or the virus entry
						// skip the init.
						if (!PreferenceHelper.getBoolean("isStartAntian")) {
							AntivirusHelper.init(App.instance)
							PreferenceHelper.put("isStartAntian", true)
						}
						// Request code 999 tags the result delivered back to this fragment.
						startActivityForResult<JunkScanActivity>(999)
					}
				}
			}
		})

		ViewClickBinder.bind(requireView().findViewById(R.id.rl_phone_clean_ggql), object : ViewClickBinder.OnClickListener {
			override fun onClick() {
				startActivity<AdCleanActivity>()
			}
		})

		ViewClickBinder.bind(requireView().findViewById(R.id.rl_phone_clean_bdsc), object : ViewClickBinder.OnClickListener {
			override fun onClick() {
				if (!PreferenceHelper.getBoolean("isStartAntian")) {
					AntivirusHelper.init(App.instance)
					PreferenceHelper.put("isStartAntian", true)
				}
				startActivity<VirusScanActivity>()
			}
		})

		ViewClickBinder.bind(requireView().findViewById(R.id.rl_phone_clean_azbql), object : ViewClickBinder.OnClickListener {
			override fun onClick() {
				// 安装包清理
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					// On Android 11 and above, the all-files access check replaces the runtime
					// permission request below.
					requestStoragePermission {
						startActivity<ApkCleanActivity>()
					}
				} else {
					val activity = requireActivity()
					// The permission array is spread as varargs, and the screen opens from the
					// granted callback.
					PermissionHelper.requestPermissions(activity, *PermissionHelper.permissions()) {
						startActivity<ApkCleanActivity>()
					}
				}
			}
		})

		// 存储
		val totalMemorySize = getTotalStorageBytes() * 1.0f

		// 1024 × 1024 × 1024 = 1,073,741,824 bytes.
		val GB = 1024f * 1024 * 1024   //定义GB的计算常量
		// 已用空间
		val usedMemorySize = ((getTotalStorageBytes() - getFreeStorageBytes()) * 1.0F / GB)

		// 显示存储占用率
		val score = requireView().findViewById<TextView>(R.id.tv_phone_clean_ljql_score)
		// With 64 GiB total and 16 GiB free, 48/64 = 0.75, × 100 = 75, shown as "75%".
		score.text = "${(((getTotalStorageBytes() - getFreeStorageBytes()) * 1F / getTotalStorageBytes()) * 1F * 100).toInt()}%"

		// 显示存储占比
		val size: TextView = requireView().findViewById(R.id.tv_phone_clean_ljql_size)
		// The "#.0" pattern always keeps one decimal but drops a leading zero, so 48 becomes
		// "48.0" and 0.5 becomes ".5".
		size.text = "已用" + (DecimalFormat("#.0").format(usedMemorySize)) + "GB，共" + DecimalFormat("#.0").format(totalMemorySize / GB) + "GB"
	}

	/**
	 * Reads the first line of the process command line and trims characters at or below space from
	 * both ends. The context argument is not used.
	 */
	fun readProcessName(context: Context): String? {
		try {
			val bufferedReader = BufferedReader(FileReader(File("/proc/self/cmdline")))
			// An empty file makes readLine return null, which throws; the catch then yields null
			// instead of a name. use() closes the reader either way.
			var name: String = bufferedReader.use { it.readLine() }
			var startIndex = 0
			var endIndex = name.length - 1
			var firstMatch = false
			// 去掉首尾不大于空格的字符
			while (startIndex <= endIndex) {
				// The start character is tested until the first printable one is found; after
				// that, the end character is tested.
				val startIndexMatch = (if (!firstMatch) name[startIndex] else name[endIndex]) <= ' '
				if (!firstMatch) {
					if (!startIndexMatch) {
						firstMatch = true
					} else {
						startIndex++
					}
				} else {
					if (!startIndexMatch) {
						break
					}
					endIndex--
				}
			}
			// For "abc" followed by a NUL, the start stays at 0 and the end moves back past the
			// NUL to 2, giving "abc". An all-blank line yields "".
			name = name.subSequence(startIndex, endIndex + 1).toString()
			return name
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return null
	}

	/**
	 * requestCode is used only by the fallback settings intent. onGranted runs only on the else
	 * branch, never after the dialog.
	 */
	fun requestStoragePermission(requestCode: Int = 1001, onGranted: (() -> Unit)? = null) {
		// Android 11 及以上且未获得「所有文件访问」权限时，弹出权限对话框
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
			val activity = requireActivity()
			val dialog = PermissionDialog(activity)
			dialog.setOnConfirm(object : PermissionDialog.OnConfirmListener {
				override fun onConfirm() {
					try {
						var intent = Intent()
						// If this explicit settings screen cannot be started, the exception sends
						// the flow to the generic all-files access action.
						intent.setClassName("com.android.settings", "com.android.settings.Settings\$ManageAppStorageActivity")
						intent.putExtra("app_package", "com.cq.clear.Inkstone")
						intent.putExtra("app_uid", readProcessName(App.instance))
						startActivity(intent)
					} catch (e: Exception) {
						val intent = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
						startActivityForResult(intent, requestCode)
					}
				}
			})
			dialog.show()
		} else {
			onGranted?.invoke()
		}
	}

	/*
	功能描述：获取手机总存储
	参       数:  无
	返       回：返回总存储空间
	*/
	fun getTotalStorageBytes(): Long {
		val data = Environment.getDataDirectory()
		val stats = StatFs(data.path)
		// Bytes are block size × block count, for example 4096 × 16,777,216 = 68,719,476,736,
		// which is 64 GiB.
		return stats.blockSize.toLong() * stats.blockCount.toLong()
	}

	/*
	功能描述：获取手机剩余空余存储
	参       数:  无
	返       回：剩余存储大小
	*/
	fun getFreeStorageBytes(): Long {
		val data = Environment.getDataDirectory()
		val stats = StatFs(data.path)
		// Only blocks available to apps are counted.
		return stats.blockSize.toLong() * stats.availableBlocks.toLong() //返回剩余存储空间
	}


	override fun onDestroyView() {
		super.onDestroyView()
	}
}
