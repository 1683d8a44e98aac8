/*
 * Stateless helpers for camera work. They flip a ratio between landscape and portrait, copy the
 * bytes of an image buffer, and turn the sensor angle and device angle into a preview rotation.
 */
package app.camera

import android.util.Rational
import java.nio.ByteBuffer

object CameraUtils {

    /**
     * 4/3 gives 3/4.
     */
    fun inverse(ratio: Rational): Rational = Rational(ratio.denominator, ratio.numerator)

    /**
     * A copy of the buffer's remaining bytes; the buffer's position is left as it was.
     */
    fun toByteArray(buffer: ByteBuffer): ByteArray {
        val data = ByteArray(buffer.remaining())
        // duplicate shares the bytes but has its own position, so reading through it leaves the
        // caller's buffer position unchanged.
        buffer.duplicate().get(data)
        return data
    }

    /**
     * Clockwise rotation that turns the camera's image upright for a device turned by
     * deviceOrientation degrees; the front camera's image is mirrored, so its device turn counts
     * the other way. Back camera at 90 held at 0 gives 90, front camera at 270 held at 90 gives
     * 180.
     */
    fun faceRotation(isFront: Boolean, deviceOrientation: Int, cameraOrientation: Int): Int {
        return if (isFront) {
            (cameraOrientation - deviceOrientation + 360) % 360
        } else {
            (cameraOrientation + deviceOrientation) % 360
        }
    }
}
