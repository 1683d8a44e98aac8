/*
 * Switches the camera between front and back when the observed flag changes, with true meaning
 * front. It does nothing if the camera already faces that way or if the stored ratio for that side
 * is unset. Otherwise it resets the renderer and calls switchCamera with that side's ratio, using
 * 4:3 in place of a square ratio.
 */
package app.camera.viewfinder

import android.util.Rational
import androidx.lifecycle.Observer
import app.beauty.main.MainModel
import app.beauty.callback.SettingsViewModel
import app.camera.CameraFacing
import app.camera.CameraModule
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class CameraFacingObserver(
        private val camera: CameraModule,
        private val fragment: ViewFinderFragment,
        viewModel: MainModel
    ) : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            // A null value is ignored.
            value?.also {
                // && binds tighter than ||, so this returns when true meets FRONT or false meets
                // BACK.
                if (it && camera.facing == CameraFacing.FRONT || !it && camera.facing == CameraFacing.BACK) {
                    return
                }
                var targetRatio: Rational? = null
                // Front reads frontRatioLive and back reads backRatioLive. If the chosen one is unset,
                // the camera does not switch.
                if (it) {
                    targetRatio = fragment.viewModel?.settingsViewModel?.run { frontRatioLive?.value }
                } else {
                    targetRatio = fragment.viewModel?.settingsViewModel?.run { backRatioLive?.value }
                }


                targetRatio?.also { ratio ->
                    fragment.unityViewFinder.resetRenderer()
                    if (ratio == SettingsViewModel.SQUARE_RATIO) {//如果是1:1需要设置相机取4:3的图片
                        camera.switchCamera(Rational(4,3))
                    } else {
                        camera.switchCamera(ratio)
                    }
                }


            }
        }
    }
