/*
 * Exposes camera settings as LiveData taken directly from a CameraPreferences instance and from
 * the CameraSettings object, so observers share those holders rather than copies. cycleDuration
 * steps the countdown through a fixed list of values.
 */
package app.beauty.callback

import androidx.lifecycle.MutableLiveData
import android.util.Rational
import app.beauty.main.MainModel
import app.settings.CameraPreferences
import app.settings.CameraSettings

class SettingsViewModel(val mainViewModel: MainModel) {

    val repository = CameraPreferences()

    val frontRatioLive: MutableLiveData<Rational> = repository.frontRatio
    val backRatioLive: MutableLiveData<Rational> = repository.backRatio
    val frontCameraLive: MutableLiveData<Boolean> = CameraSettings.frontCamera
    val flashModeLive: MutableLiveData<Int> = CameraSettings.flashMode
    val gridLive: MutableLiveData<Boolean> = repository.gridEnabled
    val touchToShootLive: MutableLiveData<Boolean> = CameraSettings.touchToShoot
    val autoSaveLive: MutableLiveData<Boolean> = repository.autoSaveAvailable
    val topBarDarkLive: MutableLiveData<Boolean> = repository.topBarDark
    val countDownLive: MutableLiveData<Int> = CameraSettings.countDown
    val fillLightLive: MutableLiveData<Boolean> = repository.fillLight

    /**
     * Moves to the next value in the cycle 0, 3, 5, 10, 0. A value outside the list, or null,
     * gives an indexOf of -1, which becomes index 0.
     */
    fun cycleDuration() {
        val options = listOf(0, 3, 5, 10)
        val next = options.indexOf(countDownLive.value) + 1
        if (next < options.size) {
            countDownLive.value = options[next]
        } else {
            countDownLive.value = options[0]
        }
    }

    /**
     * Portrait ratios as width over height, matching the values offered by RatioController.
     */
    companion object RatioConstants {
        val SQUARE_RATIO = Rational(1, 1)
        val FOUR_THREE_RATIO = Rational(3, 4)
        val SIXTEEN_NINE_RATIO = Rational(9, 16)
    }
}
