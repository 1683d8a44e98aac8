/*
 * Exposes stored camera settings as LiveData. Each getter loads its value from AnalyticsLogger
 * once, falling back to a default, and returns the same LiveData afterwards. The init block reads
 * all seven getters and registers observers from RatioObservers and SettingObservers with
 * observeForever; each observer is handed the loaded value at once and then every later change.
 * Each new instance creates fresh LiveData and registers those observers again.
 */
package app.settings

import android.util.Rational
import androidx.lifecycle.MutableLiveData
import app.exif.AnalyticsLogger
import unnamed.RatioObservers
import unnamed.SettingObservers

/**
 * Settings providers
 */
class CameraPreferences {

    /**
     * The backing LiveData start with a null value, which the getters treat as not yet loaded.
     */
    private val _frontRatio = MutableLiveData<Rational>()
    private val _backRatio = MutableLiveData<Rational>()
    private val _gridEnabled = MutableLiveData<Boolean>()
    private val _autoSaveAvailable = MutableLiveData<Boolean>()
    private val _topBarDark = MutableLiveData<Boolean>()
    private val _frontMirror = MutableLiveData<Boolean>()
    private val _fillLight = MutableLiveData<Boolean>()



    val backRatio: MutableLiveData<Rational>
        get() {
            if (_backRatio.value == null) {
                // The stored text is split at ':' into numerator and denominator, so the default
                // "3:4" becomes Rational(3, 4). Text without ':' or with non-integer parts throws.
                val s = AnalyticsLogger.getString("sp_key_back_camera_ratio", "3:4")!!.split(":")
                _backRatio.value = Rational(s[0].toInt(), s[1].toInt())
            }
            return _backRatio
        }

    val frontRatio: MutableLiveData<Rational>
        get() {
            if (_frontRatio.value == null) {
                val s = AnalyticsLogger.getString("sp_key_front_camera_ratio", "3:4")!!.split(":")
                _frontRatio.value = Rational(s[0].toInt(), s[1].toInt())
            }
            return _frontRatio
        }

    val topBarDark: MutableLiveData<Boolean>
        get() {
            if (_topBarDark.value == null)
                _topBarDark.value = AnalyticsLogger.getBoolean("sp_key_top_bar_is_dark_style", true)
            return _topBarDark
        }

    val autoSaveAvailable: MutableLiveData<Boolean>
        get() {
            if (_autoSaveAvailable.value == null)
                _autoSaveAvailable.value = AnalyticsLogger.getBoolean("sp_key_is_auto_save_pic_available", false)
            return _autoSaveAvailable
        }
    val fillLight: MutableLiveData<Boolean>
        get() {
            if (_fillLight.value == null)
                _fillLight.value = AnalyticsLogger.getBoolean("sp_key_is_fill_light", false)
            return _fillLight
        }


    /**
     * Front camera mirror
     */
    val frontMirror: MutableLiveData<Boolean>
        get() {
            if (_frontMirror.value == null)
                _frontMirror.value = AnalyticsLogger.getBoolean("sp_key_is_front_mirror", true)
            return _frontMirror
        }

    val gridEnabled: MutableLiveData<Boolean>
        get() {

            if (_gridEnabled.value == null)
                _gridEnabled.value = AnalyticsLogger.getBoolean("sp_key_is_grid_available", false)
            return _gridEnabled
        }

    /**
     * Runs after the property initializers, so the backing LiveData already exist. It must run on
     * the main thread, since setValue and observeForever both reject other threads.
     */
    init {
        frontRatio.observeForever(RatioObservers.frontRatio)
        backRatio.observeForever(RatioObservers.backRatio)
        gridEnabled.observeForever(SettingObservers.gridEnabled)
        autoSaveAvailable.observeForever(SettingObservers.autoSaveAvailable)
        topBarDark.observeForever(SettingObservers.topBarDark)
        frontMirror.observeForever(SettingObservers.frontMirror)
        fillLight.observeForever(SettingObservers.fillLight)
    }
}
