/*
 * Lists the .apk files found in shared storage by count and size; on confirmation it deletes them
 * and opens the result page with the MB actually freed.
 */
package com.dallalio.result

import android.os.Bundle
import android.widget.TextView
import app.data.scan.ScanDataManager
import app.ui.dialog.DeleteDialog
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import common.utils.helper.ViewClickBinder
import org.jetbrains.anko.startActivity
import java.io.File
import java.util.Locale

/**
 * Finds the .apk files in shared storage and deletes them once DeleteDialog confirms.
 */
class ApkCleanActivity : BaseActivity() {
    /**
     * Scanned once in initViews and used by the delete callback, so a file gone since then reads
     * as 0 bytes and fails to delete.
     */
    private var apkFiles: List<File> = emptyList()

    override fun getLayoutId(): Int = R.layout.activity_apk_clean

    override fun initViews(savedInstanceState: Bundle?) {
        apkFiles = ScanDataManager.getInstance().findFiles(setOf("apk"))
        findViewById<TextView>(R.id.tv_apk_count).text = "发现${apkFiles.size}个安装包"
        findViewById<TextView>(R.id.tv_apk_size).text = formatSize(apkFiles.sumOf { it.length() })
    }

    override fun initData() {
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_apk_clean)) {
            val deleteDialog = DeleteDialog(this)
            deleteDialog.setOnDeleteClickListener(object : DeleteDialog.OnDeleteClickListener {
                override fun delete() {
                    // Sizes are read before deleting, and only files really deleted count.
                    val cleanedBytes = apkFiles.sumOf { file -> file.length().takeIf { file.delete() } ?: 0L }
                    // For example, a 3 MB and a 1 MB file where only the first deletes give
                    // cleanSize 3.00MB.
                    startActivity<CleanResultActivity>(Pair("from_statu", 7), Pair("cleanSize", formatSize(cleanedBytes)))
                    finish()
                }
            })
            deleteDialog.show()
        }
    }

    /**
     * Locale.US keeps '.' as the decimal mark; 1572864 bytes gives "1.50MB".
     */
    private fun formatSize(bytes: Long) = String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024.0)
}
