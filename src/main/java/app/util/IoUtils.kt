/*
 * Gives finally blocks one call for cleanup that also accepts streams that were never opened.
 */
package app.util

import java.io.Closeable
import java.io.IOException

object IoUtils {
    /**
     * Closes each non-null closeable, ignoring any IOException.
     */
    fun closeQuietly(vararg closeables: Closeable?) {
        closeables.filterNotNull().forEach {
            try {
                it.close()
            } catch (ignored: IOException) {
            }
        }
    }
}
