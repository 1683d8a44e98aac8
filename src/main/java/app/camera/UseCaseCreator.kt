/*
 * Builds the CameraX use cases from the module's current facing and aspect ratio and binds them to
 * the given lifecycle owner, on the module's camera executor. Each target ratio is brought to the
 * form below 1, with ratios of 1 or more passed through CameraUtils.inverse. Image analysis is
 * built only when a face detector exists, and it feeds frames to FrameAnalyzer. The lifecycle
 * owner is stored only after binding, so AspectRatioTask rebinds only once a bind has run.
 */
package app.camera

import android.util.Rational
import android.util.Size
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.lifecycle.LifecycleOwner
import app.log.Logger

class UseCaseCreator (private val cameraModule: CameraModule, private val lifecycleOwner: LifecycleOwner): Runnable{

    override fun run() {
        // view finder use case
        val viewFinderRatio = if (cameraModule.aspectRatio.toFloat() < 1f) {
            cameraModule.aspectRatio
        } else {
            CameraUtils.inverse(cameraModule.aspectRatio)
        }
        Logger.d("XCameraModule", "createViewFinderUseCase aspectRatio=${cameraModule.aspectRatio}, targetRatio=$viewFinderRatio")
        val previewBuilder = PreviewConfig.Builder()
        previewBuilder.setLensFacing(cameraModule.facing.lensFacing)
        previewBuilder.setTargetAspectRatio(viewFinderRatio)
        val previewUseCase = Preview(previewBuilder.build())
        cameraModule.viewFinder.setIsFrontCamera(cameraModule.facing == CameraFacing.FRONT)
        // The listener is attached before binding, so the first preview output reaches
        // PreviewOutputListener.
        previewUseCase.setOnPreviewOutputUpdateListener(PreviewOutputListener(cameraModule))
        cameraModule.previewUseCase = previewUseCase

        // image capture use case
        val captureRatio = if (cameraModule.aspectRatio.toFloat() < 1f) {
            cameraModule.aspectRatio
        } else {
            CameraUtils.inverse(cameraModule.aspectRatio)
        }
        Logger.d("XCameraModule", "createImageCaptureUseCase aspectRatio=${cameraModule.aspectRatio}, targetRatio=$captureRatio")
        val captureBuilder = ImageCaptureConfig.Builder()
        captureBuilder.setTargetAspectRatio(captureRatio)
        captureBuilder.setLensFacing(cameraModule.facing.lensFacing)
        cameraModule.imageCaptureUseCase = ImageCapture(captureBuilder.build())

        // image analysis use case, only with a face detector
        var analysisUseCase: ImageAnalysis? = null
        if (cameraModule.faceDetector != null) {
            val analysisBuilder = ImageAnalysisConfig.Builder()
            val analysisRatio = if (cameraModule.aspectRatio.toFloat() < 1f) {
                cameraModule.aspectRatio
            } else {
                CameraUtils.inverse(cameraModule.aspectRatio)
            }
            var resolution: Size? = null
            // A fixed resolution is only looked up for ratios narrower than 9:16 (0.5625): 1/2
            // qualifies, 3/4 does not. The maps are keyed by the module's unconverted aspectRatio.
            if (cameraModule.useSmallResolution && analysisRatio < Rational(9, 16)) {
                val facing = cameraModule.facing
                if (facing == CameraFacing.BACK) {
                    resolution = cameraModule.backResolutions?.get(cameraModule.aspectRatio)
                } else if (facing == CameraFacing.FRONT) {
                    resolution = cameraModule.frontResolutions?.get(cameraModule.aspectRatio)
                }
            }
            // With no matching entry, only the aspect ratio guides the analysis size.
            if (resolution != null) {
                Logger.d("XCameraModule", "createImageAnalysisUseCase resolution=$resolution")
                analysisBuilder.setTargetResolution(resolution)
            }
            Logger.d("XCameraModule", "createImageAnalysisUseCase aspectRatio=${cameraModule.aspectRatio}, targetRatio=$analysisRatio")
            analysisBuilder.setTargetAspectRatio(analysisRatio)
            analysisBuilder.setLensFacing(cameraModule.facing.lensFacing)
            analysisBuilder.setImageQueueDepth(2)
            // With ACQUIRE_LATEST_IMAGE the analyzer gets the newest frame, and older queued
            // frames are skipped when analysis falls behind.
            analysisBuilder.setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE)
            val analysis = ImageAnalysis(analysisBuilder.build())
            analysisUseCase = analysis
            analysis.setAnalyzer(FrameAnalyzer(cameraModule))
        }
        cameraModule.imageAnalysisUseCase = analysisUseCase

        // Analysis is left out of the bind when no detector exists, since it stays null in that
        // case.
        if (cameraModule.imageAnalysisUseCase != null) {
            CameraX.bindToLifecycle(lifecycleOwner, cameraModule.previewUseCase, cameraModule.imageCaptureUseCase, cameraModule.imageAnalysisUseCase!!)
        } else {
            CameraX.bindToLifecycle(lifecycleOwner, cameraModule.previewUseCase, cameraModule.imageCaptureUseCase)
        }

        cameraModule.lifecycleOwner = lifecycleOwner
    }

}
