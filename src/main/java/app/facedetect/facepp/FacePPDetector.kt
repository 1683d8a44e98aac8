/*
 * Adapts the Face++ SDK to the app's FaceDetector interface. init loads a raw model resource into
 * one Facepp instance and sets default options. setConfig and getConfig translate between
 * FaceConfig and the SDK's config through the ModeMapper tables. detect scales the bitmap so its
 * longer side matches a target size and runs the SDK on RGBA bytes. It then scales each face back
 * to original coordinates and returns the faces ordered by the x of their first landmark.
 */
package app.facedetect.facepp

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.facedetect.DetectionResult
import app.facedetect.FaceConfig
import app.facedetect.FaceConfig.DetectionMode
import app.facedetect.FaceDetector
import app.facedetect.FaceInfo
import app.facedetect.PixelFormat
import app.util.BitmapUtils
import app.util.ResourceReader
import com.megvii.facepp.sdk.Facepp
import us.renbenix.facedetector.facepp.R

class FacePPDetector : FaceDetector {
    val facepp = Facepp()

    /**
     * Reads the current SDK config, edits it and writes it back, so options that FaceConfig lacks,
     * such as interval and the ROI, keep their values. A minimum face size below 33 is raised to
     * 33, so 20 becomes 33.
     */
    override fun setConfig(config: FaceConfig) {
        val fConf = facepp.faceppConfig
        fConf.face_confidence_filter = config.confidenceFilter
        fConf.detectionMode = ModeMapper.toFacePPMode(config.detectionMode)
        fConf.isSmooth = config.isSmooth
        fConf.rotation = config.rotation
        var size = config.minFaceSize
        size = if (size < 33) 33 else size
        size = if (size > Int.MAX_VALUE) Int.MAX_VALUE else size
        fConf.minFaceSize = size
        facepp.faceppConfig = fConf
    }

    /**
     * Only the five FaceConfig fields are copied back, and the detection mode goes through
     * fromFacePPMode.
     */
    override fun getConfig(): FaceConfig {
        val fConf = facepp.faceppConfig
        val config = FaceConfig()

        config.confidenceFilter = fConf.face_confidence_filter
        config.detectionMode = ModeMapper.fromFacePPMode(fConf.detectionMode)
        config.isSmooth = fConf.isSmooth
        config.rotation = fConf.rotation
        config.minFaceSize = fConf.minFaceSize

        return config
    }

    override fun init(context: Context): Boolean {
        val modelData = ResourceReader.readRawResource(context,
            R.raw.megviifacepp_0_5_2_model)
        val error = facepp.init(context, modelData)
        if (error != null){
            Log.e("FacePPDetector", "init face++ error:$error")
            return false
        }
        // After a successful init these defaults replace the SDK's own. getConfig then reports a
        // 0.7 confidence filter rather than FaceConfig's 0.3, and mode 0 maps to STATIC_NORMAL.
        val fConf = facepp.faceppConfig
        fConf.minFaceSize = 33
        fConf.interval = 30
        fConf.rotation = 0
        fConf.roi_left = 0
        fConf.roi_top = 0
        fConf.roi_right = 0
        fConf.roi_bottom = 0
        fConf.one_face_tracking = 0
        fConf.detectionMode = 0
        fConf.isSmooth = true
        fConf.face_confidence_filter = 0.7f
        facepp.faceppConfig = fConf

        return true
    }

    override fun detect(bitmap: Bitmap?): DetectionResult {
        // a missing or recycled bitmap gives an empty result
        if (bitmap == null || bitmap.isRecycled) {
            return DetectionResult(arrayOf(), 0, 0)
        }

        val origWidth = bitmap.width
        val origHeight = bitmap.height

        val origMax = origWidth.coerceAtLeast(origHeight)
        for (targetSize in targetSizes) {
            // Float divided by Int gives a float ratio. A 1200x800 bitmap gives 0.5 and is scaled
            // to 600x400, while a 300x200 bitmap is enlarged by 2 to 600x400.
            val factor = targetSize / origMax
            val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(bitmap, (origWidth * factor).toInt(), (origHeight * factor).toInt(), true)
            val bytes = BitmapUtils.toByteArray(scaledBitmap)

            // image mode 3 is RGBA
            val faces = facepp
                .detect(bytes, scaledBitmap.width, scaledBitmap.height, 3)!!

            // If no face is found at this size, the loop tries the next target size. If no size
            // finds a face, the result is empty but keeps the original size.
            if (faces.isEmpty()) {
                continue
            } else {
                val faceInfos = ArrayList<FaceInfo>()
                for (face in faces) {
                    // 106 landmark points
                    facepp.getLandmarkRaw(face, 106)
                    facepp.get3DPose(face)
                    // Ratio back to original pixels: 1200 over 600 gives 2, so FaceInfo doubles
                    // the rect and points.
                    val scale = 1f * origWidth / scaledBitmap.width
                    val info = FaceInfo(face.trackID, face.rect, face.points,
                        face.pitch, face.yaw, face.roll, scale)
                    // Insertion sort: a face goes before the first face with a larger first x, so
                    // faces with equal x keep their detection order.
                    val size = faceInfos.size
                    var insertIndex = 0
                    // keep the faces sorted by the x of their first point
                    while (insertIndex < size && !(info.getPoints()[0] < faceInfos[insertIndex].getPoints()[0])) {
                        insertIndex++
                    }
                    faceInfos.add(insertIndex, info)
                }
                return DetectionResult(faceInfos.toTypedArray(), origWidth, origHeight)
            }
        }
        return DetectionResult(arrayOf(), origWidth, origHeight)
    }

    companion object ModeMapper {
        // sizes the longer side of the bitmap is scaled to before detection
        val targetSizes = arrayOf(600f)

        fun toFacePPPixelFormat(format: PixelFormat): Int {
            return when (format) {
                PixelFormat.GRAY -> 0
                PixelFormat.BGR -> 1
                PixelFormat.NV21 -> 2
                PixelFormat.RGBA -> 3
                PixelFormat.RGB -> 4
            }
        }

        fun toFacePPMode(mode: DetectionMode): Int {
            return when (mode) {
                DetectionMode.TRACKING_FAST -> 3
                DetectionMode.TRACKING_ROBUST -> 4
                DetectionMode.STATIC_NORMAL -> 0
                DetectionMode.TRACKING_RECT -> 5
            }
        }

        fun fromFacePPMode(mode: Int): DetectionMode {
            return when (mode) {
                0 -> DetectionMode.STATIC_NORMAL
                1 -> DetectionMode.TRACKING_ROBUST
                3 -> DetectionMode.TRACKING_FAST
                4 -> DetectionMode.TRACKING_ROBUST
                5 -> DetectionMode.TRACKING_RECT
                else -> DetectionMode.TRACKING_ROBUST
            }
        }
    }
}
