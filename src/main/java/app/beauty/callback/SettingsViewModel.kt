package app.beauty.callback

import a.r.q
import android.util.Rational
import app.beauty.MainModel
import app.settings.CameraPreferences
import app.settings.CameraSettings

class SettingsViewModel(val mainViewModel: MainModel) {

    val repository = CameraPreferences()

    val ratioLive: q<Rational> = repository.frontRatio
    val ratioListLive: q<Rational> = repository.backRatio
    val gridEnabledLive: q<Boolean> = CameraSettings.topBarDark
    val cameraIndexLive: q<Int> = CameraSettings.previewMode
    val watermarkLive: q<Boolean> = repository.gridEnabled
    val faceMaskLive: q<Boolean> = CameraSettings.gridEnabled
    val mirrorLive: q<Boolean> = repository.autoSaveAvailable
    val beautyEnabledLive: q<Boolean> = repository.topBarDark
    val durationLive: q<Int> = CameraSettings.captureMode
    val shapeLive: q<Boolean> = repository.fillLight

    /**
     * Steps through 0, 3, 5 and 10, then wraps, e.g. 5 goes to 10 and 10 goes to 0. A value not in
     * the list yields index -1 and also goes to 0.
     */
    fun cycleDuration() {
        val options = listOf(0, 3, 5, 10)
        val next = options.indexOf(durationLive.a()) + 1
        if (next < options.size) {
            durationLive.b(options[next])
        } else {
            durationLive.b(options[0])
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
