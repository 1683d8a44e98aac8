package app.camera.viewfinder

import android.util.Rational
import app.beauty.main.MainModel
import app.beauty.callback.RatioController
import app.camera.AspectRatioTask
import app.camera.CameraModule
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class AspectRatioChangeListener(
        val camera: CameraModule,
        val fragment: ViewFinderFragment,
        presenter: MainModel
    ) : RatioController.RatioListener {

        override fun onRatioChanged(
            old: Rational,
            now: Rational,
            framePanelHeight: Triple<Int, Int, Int>,
            skipCameraUpdate: Boolean
        ) {

            // NaN as old marks the first call. In that case, or when skipCameraUpdate is set, only
            // the margins change.
            if (old != Rational.NaN && !skipCameraUpdate) {
                fragment.unityViewFinder.resetRenderer()
                // A 1:1 frame asks the camera for 4:3 output.
                if (now == Rational(1, 1)) {
                    //获取1:1相机可以的尺寸
                    camera.cameraExecutor.execute(AspectRatioTask(camera, Rational(4, 3)))
                } else {
                    camera.cameraExecutor.execute(AspectRatioTask(camera, now))
                }
            }

            // Only the first two values are used, as top and bottom margins. The third is ignored.
            val (topMargin, bottomMargin) = framePanelHeight

            fragment.blackCoverView?.post(
                    ViewFinderLayoutRunnable(this, topMargin, bottomMargin)
                )
        }
    }
