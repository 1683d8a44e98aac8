/*
 * Loads a bitmap from a file in two decodes: a bounds-only pass to choose a sample size, then the
 * real decode. An optional rotation by the file's EXIF orientation comes last.
 */
package app.exif

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

object BitmapLoader {

    /**
     * Decodes the image at path, subsampled by a power of two (at least minSampleSize) while its
     * shorter side stays at or above size pixels, turned upright by its EXIF orientation when
     * rotate is set. Null when the file can't be decoded.
     */
    @JvmStatic
    fun load(path: String, size: Int, minSampleSize: Int, rotate: Boolean): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // The bounds pass fills only outWidth and outHeight. A size of zero or less means the file
        // is missing or is not a decodable image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        var sampleSize = Math.max(1, minSampleSize)
        // Doubling stops before the shorter side would fall below size. A 4000x3000 image with
        // size 1000 gets sample 2, because 3000/2 is 1500 but 3000/4 is 750, so the result is
        // 2000x1500.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= size) {
            sampleSize *= 2
        }
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                ?: return null
        if (!rotate) {
            return bitmap
        }
        // Only the three plain rotations are applied. Any other orientation value returns the
        // decoded bitmap as it is.
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        // createBitmap returns a new bitmap, with width and height swapped for 90 and 270. filter
        // true smooths the pixels as the matrix is applied.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
