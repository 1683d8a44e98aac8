/*
 * Handles each preview output update: takes the texture's width:height ratio, sets the detector's
 * minimum face size and smoothing, and pushes the ratio, rotation and surface texture into the
 * module and viewfinder.
 */
package app.camera

import androidx.camera.core.Preview
import android.util.Rational
import app.facedetect.facepp.FacePPDetector
import app.log.Logger

/**
 * Listener for preview output.
 */
class PreviewOutputListener(private val cameraModule: CameraModule): Preview.OnPreviewOutputUpdateListener {

    override fun onUpdated(output: Preview.PreviewOutput) {

        val newRational = output.textureSize.run { Rational(width, height) }

        // A texture in either orientation of aspectRatio counts as matching, so 3/4 and 4/3 do not
        // trigger the change hook.
        if (cameraModule.aspectRatio != newRational
                && cameraModule.aspectRatio != CameraUtils.inverse(newRational)) {
            cameraModule.onAspectRatioChanged()
        }

        cameraModule.faceDetector?.let {
            (it as FacePPDetector).let {
                it.config = it.config.apply {
                    // Minimum face is a tenth of the shorter texture side: 1080x1920 gives 108.
                    minFaceSize = (Math.min(output.textureSize.width, output.textureSize.height) * 0.1f).toInt()
                    isSmooth = true
                }
            }
        }

        cameraModule.textureRatio = newRational
        Logger.d("XCameraModule", "textureSize = ${output.textureSize}, "
                + "rational=$newRational, "
                + "rotation = ${output.rotationDegrees}"
        )
        cameraModule.cameraOrientation = output.rotationDegrees
        // Runs after cameraOrientation is set, so the detector rotation uses the new value.
        cameraModule.resetFaceDetectorRotation()
        cameraModule.viewFinder.setRotationDegree(output.rotationDegrees)
        cameraModule.viewFinder.setTextureSize(output.textureSize.height, output.textureSize.width)
        cameraModule.viewFinder.setSurfaceTexture(output.surfaceTexture)

    }

}
