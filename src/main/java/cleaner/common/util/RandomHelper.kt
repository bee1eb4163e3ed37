package cleaner.common.util

object RandomHelper {

    /** A random whole number from min to max, both included. */
    fun randomCount(min: Int, max: Int): Int = (min..max).random()
}
