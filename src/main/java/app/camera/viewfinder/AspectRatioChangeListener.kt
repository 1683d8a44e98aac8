/*
 * Reacts to aspect-ratio changes from the ratio controller. On a real change it resets the
 * renderer and queues an AspectRatioTask on the camera executor. On every call it posts a
 * ViewFinderLayoutRunnable that applies the new top and bottom margins to the preview container.
 */
package app.camera.viewfinder

import android.util.Rational
import app.beauty.main.MainModel
import app.beauty.callback.SettingsViewModel
import app.beauty.callback.RatioController
import app.camera.AspectRatioTask
import app.camera.CameraModule
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class AspectRatioChangeListener(
        val camera: CameraModule,
        val fragment: ViewFinderFragment,
        viewModel: MainModel
    ) : RatioController.RatioListener {

        override fun onRatioChanged(
            oldRatio: Rational,
            newRatio: Rational,
            sizes: Triple<Int, Int, Int>,
            instant: Boolean
        ) {

            // NaN as oldRatio marks the first call. In that case, or when instant is set, only
            // the margins change.
            if (oldRatio != Rational.NaN && !instant) {
                fragment.unityViewFinder.resetRenderer()
                // For the square ratio the camera task is given 4:3 instead of 1:1.
                if (newRatio == SettingsViewModel.SQUARE_RATIO) {
                    //获取1:1相机可以的尺寸
                    camera.cameraExecutor.execute(AspectRatioTask(camera, Rational(4, 3)))
                } else {
                    camera.cameraExecutor.execute(AspectRatioTask(camera, newRatio))
                }
            }

            // Only the first two values of the triple are used.
            val (topMargin, bottomMargin) = sizes

            // Posting on blackCoverView runs the layout change on that view's message queue; when
            // the view is null the margins are not applied.
            fragment.blackCoverView?.post(
                    ViewFinderLayoutRunnable(this, topMargin, bottomMargin)
                )
        }
    }
