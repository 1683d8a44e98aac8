package app.facedetect

import android.graphics.Matrix
import android.graphics.RectF

/**
 * store the detect result
 * Provide API transform the FaceInfo's facial points and rect according to the orientation
 */


class DetectionResult(// all the face detected information
    val faces: Array<FaceInfo>,
    val width: Int,
    val height: Int
) {

    // whether have face
    val hasFaces: Boolean = faces.isNotEmpty()

    // the rotation of the last transformFaces, which normalize divides by
    private var rotation = 0

    // rotate and optionally mirror every face
    fun transformFaces(rotation: Int, mirror: Boolean) {
        if (!hasFaces) return
        this.rotation = rotation % 360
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
                when (rotation % 360) {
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
     * Scales the points to 0..1 of the image as the last transformFaces left it: after 90 or 270
     * its width is the original height.
     */
    fun normalize() {
        val turned = rotation == 90 || rotation == 270
        val imageWidth = (if (turned) height else width).toFloat()
        val imageHeight = (if (turned) width else height).toFloat()
        for (face in faces) {
            val points = face.getPoints()
            for (i in 0 until points.size - 1 step 2) {
                points[i] = points[i] / imageWidth
                points[i + 1] = points[i + 1] / imageHeight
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
