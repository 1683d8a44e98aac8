package app.beauty.callback

import androidx.lifecycle.MutableLiveData
import android.util.Rational
import app.beauty.main.MainModel
import app.settings.CameraPreferences
import app.settings.CameraSettings

class SettingsViewModel(val mainViewModel: MainModel) {

    val repository = CameraPreferences()

    val ratioLive: MutableLiveData<Rational> = repository.frontRatio
    val ratioListLive: MutableLiveData<Rational> = repository.backRatio
    val gridEnabledLive: MutableLiveData<Boolean> = CameraSettings.topBarDark
    val cameraIndexLive: MutableLiveData<Int> = CameraSettings.previewMode
    val watermarkLive: MutableLiveData<Boolean> = repository.gridEnabled
    val faceMaskLive: MutableLiveData<Boolean> = CameraSettings.gridEnabled
    val mirrorLive: MutableLiveData<Boolean> = repository.autoSaveAvailable
    val beautyEnabledLive: MutableLiveData<Boolean> = repository.topBarDark
    val durationLive: MutableLiveData<Int> = CameraSettings.captureMode
    val shapeLive: MutableLiveData<Boolean> = repository.fillLight

    /**
     * Steps through 0, 3, 5 and 10, then wraps, e.g. 5 goes to 10 and 10 goes to 0. A value not in
     * the list yields index -1 and also goes to 0.
     */
    fun cycleDuration() {
        val options = listOf(0, 3, 5, 10)
        val next = options.indexOf(durationLive.value) + 1
        if (next < options.size) {
            durationLive.value = options[next]
        } else {
            durationLive.value = options[0]
        }
    }

    /**
     * Ratios are written width over height, so 3:4 and 9:16 are the upright forms.
     */
    companion object RatioConstants {
        val SQUARE_RATIO = Rational(1, 1)
        val FOUR_THREE_RATIO = Rational(3, 4)
        val SIXTEEN_NINE_RATIO = Rational(9, 16)
    }
}
