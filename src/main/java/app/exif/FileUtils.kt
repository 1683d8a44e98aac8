/*
 * A directory helper for code that must make sure a folder exists before writing into it.
 */
package app.exif

import java.io.File

object FileUtils {

    /**
     * Creates the directory and its parents when missing; true when it is a directory afterwards.
     */
    @JvmStatic
    fun ensureDir(path: String): Boolean {
        val dir = File(path)
        if (!dir.exists()) {
            // isDirectory below gives the answer whether or not mkdirs made the directory. A path
            // held by a plain file gives false.
            dir.mkdirs()
        }
        return dir.isDirectory
    }
}
