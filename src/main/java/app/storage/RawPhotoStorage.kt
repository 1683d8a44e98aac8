/*
 * Provides the raw-photo folder and timestamped JPEG names for it. The folder is a hidden
 * .raw_photo directory in the app's external cache, created when requested.
 */
package app.storage

import android.content.Context
import app.camera.FileNamer
import app.exif.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Raw data saver.
 */
class RawPhotoStorage(private val context: Context) : FileNamer {

    private val dateFormat = SimpleDateFormat("yy-MM-dd_HH-mm-ss", Locale.getDefault())

    override fun getRawPhotoDir(): File {
        val dir = context.externalCacheDir?.absolutePath + File.separator + ".raw_photo"

        FileUtils.ensureDir(dir)
        return File(dir)
    }

    /**
     * The timestamp resolves to seconds, so two names made within one second are equal.
     */
    override fun newPhotoName()
            = StringBuilder().apply {
        append("Perface_Raw_")
        append(dateFormat.format(Date()))
        append(".jpg")
    }.toString()
}
