package app.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Analyze image with face detectors.
 */
class FrameAnalyzer constructor(internal val cameraModule: CameraModule) : ImageAnalysis.Analyzer {

    /**
     * Set while a frame waits for detection or is being detected. Frames that arrive meanwhile are
     * dropped, as the use case's ACQUIRE_LATEST_IMAGE mode asks, instead of piling up.
     */
    private val detecting = AtomicBoolean(false)

    override fun analyze(image: ImageProxy, rotation: Int) {
        if (!detecting.compareAndSet(false, true)) {
            return
        }
        // Only plane 0 is used. Detection runs on analysisExecutor, not on this callback.
        val data = CameraUtils.toByteArray(image.planes[0].buffer)

        val task = FaceDetectTask(this, image.width, image.height, data, rotation)
        cameraModule.analysisExecutor.execute {
            try {
                task.run()
            } finally {
                detecting.set(false)
            }
        }
    }

}
