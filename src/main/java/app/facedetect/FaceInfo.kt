/*
 * Holds one detected face: a rect, landmarks flattened into x,y float pairs, a track id, and
 * pitch, yaw and roll angles. The constructors build the flat array from PointF values, optionally
 * scaled, or take a flat array as is. The getters return the live Rect and array, which
 * DetectionResult and mirrorLandmarks change in place.
 */
package app.facedetect

import android.graphics.PointF
import android.graphics.Rect

// store all the face data
class FaceInfo {
    private val trackId: Int
    // face rect
    private val rect: Rect

    // facial points, the float arr is a float tuple (x, y) array
    // e.g. points[4] and points[5] is the third point's position
    private val points: FloatArray

    // view's pitch angle
    private val pitch: Float

    // view's yaw angle
    private val yaw: Float

    // view's roll angle
    private val roll: Float

    fun getYaw(): Float {
        return yaw
    }

    fun getRoll(): Float {
        return roll
    }

    fun getPitch(): Float {
        return pitch
    }

    /**
     * Point i goes to slots 2i and 2i+1, so three points make six floats. The rect is kept by
     * reference.
     */
    constructor(
        trackId: Int,
        rect: Rect,
        points: Array<PointF>,
        pitch: Float,
        yaw: Float,
        roll: Float
    ) {
        this.trackId = trackId
        this.rect = rect
        this.points = FloatArray(points.size * 2)
        for (i in points.indices) {
            this.points[i * 2] = points[i].x
            this.points[i * 2 + 1] = points[i].y
        }
        this.pitch = pitch
        this.yaw = yaw
        this.roll = roll
    }
    /**
     * Keeps the given array itself, so changes made through getPoints also reach the caller's
     * array.
     */
    constructor(
        trackId: Int,
        rect: Rect,
        points: FloatArray,
        pitch: Float,
        yaw: Float,
        roll: Float
    ) {
        this.trackId = trackId
        this.rect = rect
        this.points = points
        this.pitch = pitch
        this.yaw = yaw
        this.roll = roll
    }
    /**
     * Multiplies the rect edges and every coordinate by scale. toInt truncates, so a left edge of
     * 7 at scale 1.5 becomes 10.
     */
    constructor(
        trackId: Int,
        rect: Rect,
        points: Array<PointF>,
        pitch: Float,
        yaw: Float,
        roll: Float,
        scale: Float
    ) {
        this.trackId = trackId
        this.rect = Rect(
            (rect.left * scale).toInt(), (rect.top * scale).toInt(),
            (rect.right * scale).toInt(), (rect.bottom * scale).toInt()
        )
        this.points = FloatArray(points.size * 2)
        for (i in points.indices) {
            this.points[i * 2] = points[i].x * scale
            this.points[i * 2 + 1] = points[i].y * scale
        }
        this.pitch = pitch
        this.yaw = yaw
        this.roll = roll
    }

    fun getTrackID(): Int {
        return trackId
    }

    fun getRect(): Rect {
        return rect
    }

    fun getPoints(): FloatArray {
        return points
    }
}
