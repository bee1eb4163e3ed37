package app.data.scan

import android.os.Environment
import com.app.core.App
import java.io.File

class ScanDataManager private constructor() {

    private var progress = 0.0

    fun setProgress(progress: Double) {
        this.progress = progress
    }

    /**
     * The size in MB of the junk really found: the app's cache folders and the leftover .apk,
     * .log and .tmp files in shared storage.
     */
    fun totalSize(): Double {
        val context = App.instance
        val cacheBytes = listOfNotNull(context.cacheDir, context.externalCacheDir).sumOf { dir ->
            dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
        }
        return (cacheBytes + findFiles(JUNK_EXTENSIONS).sumOf { it.length() }) / 1024.0 / 1024.0
    }

    /**
     * The files in shared storage whose extension is one of the given ones.
     */
    fun findFiles(extensions: Set<String>): List<File> =
        Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in extensions }
            .toList()

    companion object {
        private val JUNK_EXTENSIONS = setOf("apk", "log", "tmp")
        private val instance = ScanDataManager()

        fun getInstance(): ScanDataManager = instance
    }
}
