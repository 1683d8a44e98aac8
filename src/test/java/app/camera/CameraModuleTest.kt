/*
 * Checks two pure transforms under Robolectric with native graphics, so Bitmaps hold real pixels.
 * One is the module's cropping and padding of one-byte-per-pixel arrays to a target ratio. The
 * other is the detector's turning and mirroring of face landmarks. The face test writes a prepared
 * face into the SDK's shared facesInView list and clears it before and after, so no face leaks
 * between tests.
 */
package app.camera

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Rational
import androidx.appcompat.app.AppCompatActivity
import app.facedetect.facepp.FacePPDetector
import app.lib.camera.preview.CameraTextureView
import app.storage.RawPhotoStorage
import com.megvii.facepp.sdk.Facepp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraModuleTest {

    /** What the camera hands its view. */
    private class RecordingView : CameraTextureView {
        /**
         * Start values the camera never sets, such as rotation -1 and a null texture, show which
         * calls have not arrived.
         */
        var size = 0 to 0
        var front = false
        var rotation = -1
        var texture: SurfaceTexture? = null
        override fun setTextureSize(width: Int, height: Int) { size = width to height }
        override fun setIsFrontCamera(isFrontCamera: Boolean) { front = isFrontCamera }
        override fun setRotationDegree(degree: Int) { rotation = degree }
        override fun setSurfaceTexture(surfaceTexture: SurfaceTexture) { texture = surfaceTexture }
    }

    /**
     * Only the view, facing and owner vary; every module gets a fresh RawPhotoStorage and detector
     * and a 3:4 ratio.
     */
    private fun module(view: CameraTextureView, facing: CameraFacing, owner: AppCompatActivity) =
            CameraModule(owner, view, RawPhotoStorage(owner), FacePPDetector(), facing, Rational(3, 4),
                    false, false, null, null)

    @Test
    fun cutKeepsTheCentreAndFillPadsAroundIt() {
        val module = module(RecordingView(), CameraFacing.BACK, Robolectric.buildActivity(AppCompatActivity::class.java).get())
        // 6x2 is wider than 3/2: the middle 3 columns of each row
        val wide = module.cutToTargetRatio(byteArrayOf(0, 1, 2, 3, 4, 5, 10, 11, 12, 13, 14, 15), 6, 2, Rational(3, 2))
        assertEquals(3, wide.width)
        assertArrayEquals(byteArrayOf(1, 2, 3, 11, 12, 13), wide.array)
        // 2x4 is taller than 1/1: the middle 2 rows
        val tall = module.cutToTargetRatio(byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7), 2, 4, Rational(1, 1))
        assertArrayEquals(byteArrayOf(2, 3, 4, 5), tall.array)
        // 2x4 filled to 1/1: a zero column on each side
        val filled = module.fillToTargetRatio(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), 2, 4, Rational(1, 1))
        assertEquals(4, filled.width)
        assertArrayEquals(byteArrayOf(0, 1, 2, 0, 0, 3, 4, 0, 0, 5, 6, 0, 0, 7, 8, 0), filled.array)
    }

    @Test
    fun facesFoundOnAPhotoTurnAndMirrorAsTheResultIsTold() {
        val detector = FacePPDetector()
        assertTrue(detector.init(Robolectric.buildActivity(AppCompatActivity::class.java).get()))
        Facepp.facesInView.clear()
        Facepp.facesInView.add(Facepp.Face().apply {
            rect = Rect(10, 10, 60, 60)
            points = Array(106) { PointF(it.toFloat(), 2f * it) }
        })
        // a 600x400 photo is searched as it is: its long side is already 600
        val result = detector.detect(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888))
        assertEquals(1, result.faces.size)
        result.transformFaces(90, true)
        // getPoints is flat x, y pairs, so point k sits at 2k and 2k + 1; indices 32 and 33 are
        // point 16.
        val points = result.faces[0].getPoints()
        // point i at (i, 2i) turns to (400 - 2i, i) and flips to (2i, i); point 16 keeps its place
        assertEquals(32f, points[32], 0.01f)
        assertEquals(16f, points[33], 0.01f)
        // while the mirrored landmarks swap sides: point 0 now holds point 32's (64, 32)
        assertEquals(64f, points[0], 0.01f)
        assertEquals(32f, points[1], 0.01f)
        Facepp.facesInView.clear()
    }
}
