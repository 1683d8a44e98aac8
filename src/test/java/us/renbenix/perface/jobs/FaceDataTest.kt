/*
 * Checks that a face reported by the detector reaches the engine's face data turned upright and
 * scaled to 0..1, first for the front camera and then for the back camera. It also checks that a
 * mirrored full turn keeps a face inside its image. The first test adds a fake face to Facepp's
 * in-view list and polls the engine-side accessor until that face arrives. The second test calls
 * the transform directly on a hand-made result.
 */
package us.renbenix.perface.jobs

import android.graphics.PointF
import android.graphics.Rect
import app.camera.CameraFacing
import app.facedetect.DetectionResult
import app.facedetect.FaceInfo
import com.megvii.facepp.sdk.Facepp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.unityperface.api.CalleeByUnity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceDataTest {

    /**
     * Polls GetNativeFaceData until it holds exactly one face whose landmark 0 has an x within
     * 0.001 of the expected value. Matching on x lets the back-camera wait skip data still laid
     * out for the front camera. The result is non-null because runUntil returns only once the
     * condition held on that same data.
     */
    private fun waitForFace(x: Float): CalleeByUnity.NativeFacesData {
        var data: CalleeByUnity.NativeFacesData? = null
        AppDriver.runUntil("a face for the engine with its first landmark at x $x") {
            data = CalleeByUnity.GetNativeFaceData()
            data?.faceCount == 1 && Math.abs(data!!.pointsPtr[0] - x) < 0.001f
        }
        return data!!
    }

    @Test
    fun aFaceInFrontOfTheCameraReachesTheEngineTurnedUprightForEachCamera() {
        val (_, vff) = AppDriver.startToCamera()
        // in the 640x480 analysis frame, landmark 0 at (100, 50)
        Facepp.facesInView.add(Facepp.Face().apply {
            trackID = 7
            rect = Rect(50, 20, 200, 200)
            // Landmark i sits at (100 + i, 50 + i), so only landmark 0 is at (100, 50).
            points = Array(106) { PointF(100f + it, 50f + it) }
            yaw = 0.25f
        })
        // Landmark 0 at (100, 50) becomes (480 - 50, 100) = (430, 100), and its x is divided by
        // 480.
        val front = waitForFace(430f / 480)
        assertEquals(7, front.face1.faceID)
        assertEquals(0.25f, front.face1.yaw)
        // There are 106 landmarks, each stored as an x and a y, which gives 212 floats.
        assertEquals(212, front.pointsPtr.size)
        // the front sensor turns by 270, the points by 270 + 180: (x, y) to (480 - y, x), scaled to 0..1
        assertEquals(430f / 480, front.pointsPtr[0], 0.001f)
        // The new y is the old x of 100, divided by the height of 640.
        assertEquals(100f / 640, front.pointsPtr[1], 0.001f)

        AppDriver.click(vff.requireView().findViewById(R.id.btCameraSwitch))
        // Both facing and orientation must have changed before the face is awaited, so the new
        // points come from the back sensor.
        AppDriver.runUntil("the back camera") { vff.viewModel!!.cameraModule!!.facing == CameraFacing.BACK && vff.viewModel!!.cameraModule!!.cameraOrientation == 90 }
        // Landmark 0 at (100, 50) becomes (50, 640 - 100) = (50, 540).
        val back = waitForFace(50f / 480)
        // the back sensor turns by 90, the points by 90 + 180: (x, y) to (y, 640 - x)
        assertEquals(50f / 480, back.pointsPtr[0], 0.001f)
        assertEquals(540f / 640, back.pointsPtr[1], 0.001f)
    }

    @Test
    fun aMirroredFaceTurnedAFullCircleStaysInsideItsImage() {
        val face = FaceInfo(1, Rect(10, 20, 30, 40), Array(106) { PointF(10f, 20f) }, 0f, 0f, 0f)
        // A 360 turn leaves the points in place, and the mirror flips x across the width of 100.
        // Landmark x 10 becomes 100 - 10 = 90, and the rect's 10..30 becomes 70..90, its edges
        // swapping so left stays below right, while y is unchanged.
        DetectionResult(arrayOf(face), 100, 200).transformFaces(360, true)
        assertEquals(90f, face.getPoints()[0], 0.001f)
        assertEquals(Rect(70, 20, 90, 40), face.getRect())
    }
}
