package app.facedetect

import android.graphics.Matrix
import android.graphics.RectF

/**
 * store the detect result
 * Provide API transform the FaceInfo's facial points and rect according to the orientation
 */


class DetectionResult(// all the face detected information
    private val faces: Array<FaceInfo>,
    private val width: Int,
    private val height: Int
) {

    // whether have face
    val hasFaces: Boolean = faces.isNotEmpty()

    // rotate and optionally mirror every face
    fun transformFaces(rotation: Int, mirror: Boolean) {
        if (!hasFaces) return
        for (face in faces) {
            var matrix = Matrix()
            matrix.reset()
            // Only 90, 180 and 270 after % 360 rotate; any other value leaves the identity. The
            // translate brings points back into positive range: at 90, (x, y) becomes (height - y,
            // x).
            when (rotation % 360) {
                90 -> {
                    matrix.postRotate(90f)
                    matrix.postTranslate(height.toFloat(), 0f)
                }
                180 -> {
                    matrix.postRotate(180f)
                    matrix.postTranslate(width.toFloat(), height.toFloat())
                }
                270 -> {
                    matrix.postRotate(270f)
                    matrix.postTranslate(0f, width.toFloat())
                }
            }
            if (mirror) {
                // Flips x and then shifts it by the rotated image's width, which is height for 90
                // and 270.
                matrix.postScale(-1f, 1f)
                when (rotation) {
                    0, 180 -> matrix.postTranslate(width.toFloat(), 0f)
                    90, 270 -> matrix.postTranslate(height.toFloat(), 0f)
                }
            }
            matrix.mapPoints(face.getPoints())
            val rf = RectF(face.getRect())
            matrix.mapRect(rf)
            face.getRect().set(
                rf.left.toInt(), rf.top.toInt(),
                rf.right.toInt(), rf.bottom.toInt()
            )

            // After the flip, the paired indices are swapped so the landmark order matches an
            // unmirrored face.
            if (mirror) {
                mirrorLandmarks(face.getPoints())
            }
        }
    }

    /**
     * Only swaps paired indices; no coordinate is flipped.
     */
    fun mirrorFacePoints() {
        if (!hasFaces) return
        for (face in faces) {
            mirrorLandmarks(face.getPoints())
        }
    }
}
