/*
 * Persists each ratio change through AnalyticsLogger. A ratio with numerator 4 and denominator 3
 * is stored as the string "4:3".
 */
package unnamed

import android.util.Rational
import androidx.lifecycle.Observer
import app.exif.AnalyticsLogger

/**
 * Save each camera's ratio as "w:h" under the key CameraPreferences reads it from.
 */
object RatioObservers {
    val frontRatio = Observer<Rational> { AnalyticsLogger.putString("sp_key_front_camera_ratio", "${it.numerator}:${it.denominator}") }
    val backRatio = Observer<Rational> { AnalyticsLogger.putString("sp_key_back_camera_ratio", "${it.numerator}:${it.denominator}") }
}
