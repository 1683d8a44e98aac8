/*
 * Copies a bitmap's raw pixels, in its own pixel format, into a byteCount-sized array.
 */
package app.util

import android.graphics.Bitmap

import java.nio.ByteBuffer

object BitmapUtils {
    fun toByteArray(bitmap: Bitmap): ByteArray {
        val buffer = ByteBuffer.allocate(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(buffer)
        return buffer.array()
    }
}
