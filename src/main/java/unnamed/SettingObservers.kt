/*
 * Each observer writes the new value straight to preferences, so the stored value follows every
 * change of the LiveData it observes. Each observer is a single shared instance.
 */
package unnamed

import androidx.lifecycle.Observer
import app.exif.AnalyticsLogger

/**
 * Save each switch of CameraPreferences under the key it is read from.
 */
object SettingObservers {
    val gridEnabled = Observer<Boolean> { AnalyticsLogger.putBoolean("sp_key_is_grid_available", it) }
    val autoSaveAvailable = Observer<Boolean> { AnalyticsLogger.putBoolean("sp_key_is_auto_save_pic_available", it) }
    val topBarDark = Observer<Boolean> { AnalyticsLogger.putBoolean("sp_key_top_bar_is_dark_style", it) }
    val frontMirror = Observer<Boolean> { AnalyticsLogger.putBoolean("sp_key_is_front_mirror", it) }
    val fillLight = Observer<Boolean> { AnalyticsLogger.putBoolean("sp_key_is_fill_light", it) }
}
