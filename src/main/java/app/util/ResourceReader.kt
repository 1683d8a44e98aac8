/*
 * Reads a raw resource into memory, copying up to 8 KB per read into a growing buffer.
 */
package app.util

import android.content.Context

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object ResourceReader {

    /**
     * Returns the whole resource, or null after printing the stack trace when a read fails.
     */
    fun readRawResource(context: Context, resId: Int): ByteArray? {
        val inputStream: InputStream? = context.resources.openRawResource(resId)
        var byteBuffer: ByteArrayOutputStream? = null
        inputStream?.run {
            try {
                byteBuffer = ByteArrayOutputStream()
                val buf = ByteArray(BUFFER_SIZE)
                var len = 0
                do {
                    len = inputStream.read(buf, 0, BUFFER_SIZE)
                    if (len != -1) {
                        byteBuffer!!.write(buf, 0, len)
                    }
                } while (len != -1)
                // The finally block still closes both streams after this array is made.
                return byteBuffer?.toByteArray()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                IoUtils.closeQuietly(byteBuffer, inputStream)
            }
        }
        return null
    }

    private const val BUFFER_SIZE: Int = 8 * 1024
}
