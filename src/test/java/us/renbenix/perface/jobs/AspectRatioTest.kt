/*
 * One test walks the front camera's ratio cycle from 3:4 through 1:1 to 9:16. It checks the stored
 * setting, the black cover during rebinding, the camera's 4:3 capture, the frame panel's heights
 * and that a photo taken at 1:1 comes out square.
 */
package us.renbenix.perface.jobs

import android.util.Rational
import android.view.View
import androidx.camera.core.CameraX
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.widget.PictureFramePanel

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AspectRatioTest {

    @Test
    fun ratioButtonMovesToTheNextRatioRebindsTheCameraAndA1to1PhotoIsSquare() {
        val (_, vff) = AppDriver.startToCamera()
        val model = vff.viewModel!!
        val camera = model.cameraModule!!
        val view = vff.requireView()
        val panel = view.findViewById<PictureFramePanel>(R.id.panelFrameRatio)
        // the front camera's ratios on this 320x470 screen: 1:1, 9:16, 3:4
        assertEquals(Rational(3, 4), model.ratioController.currentRatio)

        AppDriver.click(view.findViewById(R.id.btRatio))
        assertEquals(Rational(1, 1), model.settingsViewModel.frontRatioLive.value)
        // The cover shows as soon as the click is handled, before the camera is rebound.
        assertEquals(View.VISIBLE, vff.blackCoverView!!.visibility)
        AppDriver.runUntil("the camera at 4:3 for 1:1") { camera.aspectRatio == Rational(4, 3) && CameraX.isBound(camera.previewUseCase) }
        AppDriver.runUntil("the cover to lift") { vff.blackCoverView!!.visibility == View.GONE }
        // 470 - 320 leaves 150 below the square picture, more than the 128 of the bottom panel
        assertEquals(0f, panel.upperValue)
        assertEquals(150f, panel.lowerValue)

        AppDriver.click(view.findViewById(R.id.imgShutterSave))
        // After the shutter, runUntil waits for processing; equal width and height prove the
        // square crop reached the processed result.
        AppDriver.runUntil("the photo") { model.photoProcessPresenter.processed }
        assertEquals(model.photoProcessPresenter.result.width, model.photoProcessPresenter.result.height)

        AppDriver.click(view.findViewById(R.id.txtBeautyDiscard))
        // After discarding the photo, the next press moves from 1:1 to 9:16.
        AppDriver.click(view.findViewById(R.id.btRatio))
        assertEquals(Rational(9, 16), model.ratioController.currentRatio)
    }
}
