/*
 * Turns raw orientation-sensor angles into the four upright positions, with hysteresis against the
 * last result.
 */
package app.exif

import android.view.OrientationEventListener

object ExifHelper {

    /**
     * Rounds a sensor angle to 0, 90, 180 or 270. Within 50 degrees of the current value the
     * current value is kept, so readings near a boundary don't flip back and forth; an unknown
     * angle keeps it too.
     */
    @JvmStatic
    fun computeOrientation(value: Int, current: Int): Int {
        if (value == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return current
        }
        if (current != OrientationEventListener.ORIENTATION_UNKNOWN) {
            var distance = Math.abs(value - current)
            // Distance is measured around the circle. 350 and 0 are 10 apart, so a current value
            // of 0 is kept.
            distance = Math.min(distance, 360 - distance)
            if (distance < 50) {
                return current
            }
        }
        // Rounds to the nearest multiple of 90 and wraps 360 to 0: 60 gives 90, and 330 gives 0.
        return (value + 45) / 90 * 90 % 360
    }
}
