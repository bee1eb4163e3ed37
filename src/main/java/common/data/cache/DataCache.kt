package common.data.cache

import com.app.core.App
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps each value serialized in a file of its own, so it outlives a restart of the app.
 */
class DataCache private constructor() {

    private fun file(key: String) = File(App.instance.filesDir, "cache_$key")

    fun put(key: String, value: Any) {
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? {
        val file = file(key)
        if (!file.exists()) return null
        return ObjectInputStream(file.inputStream()).use { it.readObject() as T }
    }

    companion object {
        val instance = DataCache()
    }
}
