package app.camera

import a.d.b.H
import a.d.b.La
import a.d.b.Na
import a.d.b.Qa
import a.d.b.lb
import a.d.b.ma
import a.d.b.na
import a.d.b.rb
import a.d.b.sb
import a.d.b.y
import a.r.k
import android.util.Rational
import android.util.Size
import app.log.Logger

/**
 * Builds the preview and capture use cases, plus analysis only when there is a face detector, then
 * binds them. Runs on cameraExecutor.
 */
class UseCaseCreator (private val cameraModule: CameraModule, private val lifecycleOwner: k): Runnable{

    override fun run() {
        // view finder use case
        val viewFinderRatio = if (cameraModule.aspectRatio.toFloat() < 1f) {
            cameraModule.aspectRatio
        } else {
            CameraUtils.inverse(cameraModule.aspectRatio)
        }
        Logger.d("XCameraModule", "createViewFinderUseCase aspectRatio=${cameraModule.aspectRatio}, targetRatio=$viewFinderRatio")
        val previewBuilder = sb.a_2(lb.c())
        previewBuilder.a(cameraModule.facing.lensFacing)
        // target aspect ratio option
        previewBuilder.a_5.b_4.put(Qa.a_5, viewFinderRatio)
        val previewUseCase = rb(previewBuilder.build())
        // The front flag is set before the output listener is attached, so the first output
        // already sees it.
        cameraModule.viewFinder.setIsFrontCamera(cameraModule.facing == CameraFacing.FRONT)
        previewUseCase.a(PreviewOutputListener(cameraModule))
        cameraModule.previewUseCase = previewUseCase

        // image capture use case
        val captureRatio = if (cameraModule.aspectRatio.toFloat() < 1f) {
            cameraModule.aspectRatio
        } else {
            CameraUtils.inverse(cameraModule.aspectRatio)
        }
        Logger.d("XCameraModule", "createImageCaptureUseCase aspectRatio=${cameraModule.aspectRatio}, targetRatio=$captureRatio")
        val captureBuilder = Na.a_2(lb.c())
        captureBuilder.a(captureRatio)
        // lens facing option
        captureBuilder.a_5.b_4.put(y.a_5, cameraModule.facing.lensFacing)
        cameraModule.imageCaptureUseCase = La(captureBuilder.build())

        // image analysis use case, only with a face detector
        var analysisUseCase: ma? = null
        if (cameraModule.faceDetector != null) {
            val analysisBuilder = na.a_2(lb.c())
            val analysisRatio = if (cameraModule.aspectRatio.toFloat() < 1f) {
                cameraModule.aspectRatio
            } else {
                CameraUtils.inverse(cameraModule.aspectRatio)
            }
            var resolution: Size? = null
            // A small resolution is only used for ratios narrower than 9/16. The maps are keyed by
            // the unconverted aspectRatio. A null map or a missing key leaves the resolution
            // unset.
            if (cameraModule.useSmallResolution && analysisRatio < Rational(9, 16)) {
                val facing = cameraModule.facing
                if (facing == CameraFacing.BACK) {
                    resolution = cameraModule.backResolutions?.get(cameraModule.aspectRatio)
                } else if (facing == CameraFacing.FRONT) {
                    resolution = cameraModule.frontResolutions?.get(cameraModule.aspectRatio)
                }
            }
            if (resolution != null) {
                Logger.d("XCameraModule", "createImageAnalysisUseCase resolution=$resolution")
                // target resolution option
                analysisBuilder.a_5.b_4.put(Qa.c, resolution)
            }
            Logger.d("XCameraModule", "createImageAnalysisUseCase aspectRatio=${cameraModule.aspectRatio}, targetRatio=$analysisRatio")
            analysisBuilder.a_5.b_4.put(Qa.a_5, analysisRatio)
            analysisBuilder.a_5.b_4.put(y.a_5, cameraModule.facing.lensFacing)
            // image queue depth
            analysisBuilder.a_5.b_4.put(na.b, 2)
            // image reader mode
            analysisBuilder.a_5.b_4.put(na.a_6, ma.c_2.ACQUIRE_LATEST_IMAGE)
            val analysis = ma(analysisBuilder.build())
            analysisUseCase = analysis
            // getAndSet returns the analyzer that was there before; a.d() only runs when none had
            // been set.
            if (analysis.i_2.getAndSet(FrameAnalyzer(cameraModule)) == null) {
                analysis.d()
            }
        }
        cameraModule.imageAnalysisUseCase = analysisUseCase

        // The analysis use case is only bound when one was built, that is, only with a face
        // detector.
        if (cameraModule.imageAnalysisUseCase != null) {
            H.a(lifecycleOwner, cameraModule.previewUseCase, cameraModule.imageCaptureUseCase, cameraModule.imageAnalysisUseCase!!)
        } else {
            H.a(lifecycleOwner, cameraModule.previewUseCase, cameraModule.imageCaptureUseCase)
        }

        // Stored only after binding, so AspectRatioTask rebinds only once a bind has completed.
        cameraModule.lifecycleOwner = lifecycleOwner
    }

}
