/*
 * Runs on the module's analysis executor: initialises the FacePPDetector, sets robust tracking
 * mode, then marks the detector ready; does nothing without a detector.
 */
package app.camera

import app.facedetect.FaceConfig
import app.facedetect.facepp.FacePPDetector

class DetectorInitTask( private val cameraModule: CameraModule) : Runnable {

    override fun run() {
        cameraModule.faceDetector?.let {
            (it as FacePPDetector).init(cameraModule.context)
            it.config = FaceConfig().apply {
                detectionMode = FaceConfig.DetectionMode.TRACKING_ROBUST
            }
            cameraModule.detectorReady = true
        }
    }

}
