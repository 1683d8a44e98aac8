package app.camera

import a.d.b.h
import a.d.b.rb
import android.util.Rational
import android.util.Size
import app.facedetect.facepp.FacePPDetector
import app.log.Logger

/**
 * Listener for preview output.
 */
class PreviewOutputListener(private val cameraModule: CameraModule): rb.c_2 {

    override fun a(output: rb.d_2) {
        output as h

        val newRational = output.b_4.run { Rational(width, height) }

        // A swapped-orientation ratio, such as 4/3 against 3/4, does not count as a change.
        if (cameraModule.aspectRatio != newRational
                && cameraModule.aspectRatio != CameraUtils.inverse(newRational)) {
            cameraModule.onAspectRatioChanged()
        }

        cameraModule.faceDetector?.let {
            (it as FacePPDetector).let {
                it.config = it.config.apply {
                    // Minimum face size is 10% of the shorter side. For example, 720x1280 gives
                    // 72.
                    minFaceSize = (Math.min(output.b_4.width, output.b_4.height) * 0.1f).toInt()
                    isSmooth = true
                }
            }
        }

        Size(output.b_4.width, output.b_4.height)
        cameraModule.textureRatio = newRational
        Logger.d("XCameraModule", "textureSize = ${output.b_4}, "
                + "rational=$newRational, "
                + "rotation = ${output.c}"
        )
        // Must be set before resetFaceDetectorRotation, which reads it.
        cameraModule.cameraOrientation = output.c
        cameraModule.resetFaceDetectorRotation()
        cameraModule.viewFinder.setRotationDegree(output.c)
        // Height and width are passed in swapped order.
        cameraModule.viewFinder.setTextureSize(output.b_4.height, output.b_4.width)
        cameraModule.viewFinder.setSurfaceTexture(output.a)

    }

}
