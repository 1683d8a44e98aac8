package app.facedetect

/**
 * the face detector's config, the actual parameters depend on the used library
 */

class FaceConfig {
    var detectionMode: DetectionMode = DetectionMode.TRACKING_ROBUST
    var rotation: Int = 0
    /**
     * Values below 33 are raised to 33 when FacePPDetector.setConfig applies them.
     */
    var minFaceSize: Int = 33
    var confidenceFilter: Float = 0.3f
    var isSmooth: Boolean = true
    // supported detection modes
    enum class DetectionMode{
        STATIC_NORMAL,
        TRACKING_RECT,
        TRACKING_FAST,
        TRACKING_ROBUST,
    }
}
