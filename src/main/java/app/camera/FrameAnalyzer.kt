package app.camera

import a.d.b.Ra
import a.d.b.ma

/**
 * Analyze image with face detectors.
 */
class FrameAnalyzer constructor(internal val cameraModule: CameraModule) : ma.a_2 {

    override fun a(image: Ra, rotation: Int) {
        // Only plane 0 is used. Detection runs on analysisExecutor, not on this callback.
        val data = CameraUtils.toByteArray(image.planes[0].buffer)

        cameraModule.analysisExecutor.execute(FaceDetectTask(this, image.width, image.height, data, rotation))
    }

}
