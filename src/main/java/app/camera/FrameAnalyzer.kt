/*
 * Turns the first image plane of each analysis frame into a byte array through CameraUtils and
 * queues a FaceDetectTask for it on the module's analysis thread.
 */
package app.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Analyze image with face detectors.
 */
class FrameAnalyzer constructor(internal val cameraModule: CameraModule) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy, rotation: Int) {
        val data = CameraUtils.toByteArray(image.planes[0].buffer)

        cameraModule.analysisExecutor.execute(FaceDetectTask(this, image.width, image.height, data, rotation))
    }

}
