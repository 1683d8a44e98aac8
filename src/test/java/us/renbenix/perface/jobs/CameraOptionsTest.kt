/*
 * Each test starts the app at the camera screen, works a control, and checks the live setting, the
 * shared-preferences key behind it and the camera's response. Several of them check again across a
 * second start. The same flash icon acts as a torch on the back camera and as a screen fill light
 * on the front, which is why the second test switches to the back camera first.
 */
package us.renbenix.perface.jobs

import android.content.Context
import android.view.View
import android.widget.Switch
import androidx.camera.core.CameraX
import app.camera.CameraFacing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.support.popupContent
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView
import us.renbenix.widget.PictureFramePanel

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraOptionsTest {

    /**
     * Every setting below is persisted in this file; tests read its keys directly to prove a write
     * happened.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("perface_preferences", Context.MODE_PRIVATE)

    @Test
    fun switchingCameraRebindsWithTheOtherLensAndANewScreenKeepsIt() {
        val (controller, vff) = AppDriver.startToCamera()
        val camera = vff.viewModel!!.cameraModule!!
        assertEquals(CameraFacing.FRONT, camera.facing)
        AppDriver.click(vff.requireView().findViewById(R.id.btCameraSwitch))
        // Waits for all three: the new facing, a bound preview and the engine view told it is no
        // longer the front camera.
        AppDriver.runUntil("the back camera") { camera.facing == CameraFacing.BACK && CameraX.isBound(camera.previewUseCase) && !vff.unityViewFinder.isFrontCamera() }
        // The first activity is destroyed so the second start can only learn the facing from
        // storage.
        controller.pause().stop().destroy()

        val next = AppDriver.startAgainToCamera()
        assertEquals(CameraFacing.BACK, next.viewModel!!.cameraModule!!.facing)
    }

    @Test
    fun popupTogglesChangeKeepAndApplyTheirSettings() {
        val (_, vff) = AppDriver.startToCamera()
        val view = vff.requireView()
        val topBar = view.findViewById<CameraTopBarView>(R.id.topBarView)
        val model = vff.viewModel!!
        AppDriver.click(view.findViewById(R.id.btCameraSwitch))
        AppDriver.runUntil("the back camera") { CameraX.isBound(model.cameraModule!!.previewUseCase) && model.cameraModule!!.facing == CameraFacing.BACK }
        AppDriver.click(view.findViewById(R.id.btMore))
        assertTrue(topBar.isPopupShowing())
        val popup = topBar.popupContent()

        AppDriver.click(popup.findViewById(R.id.iconFlashLight))
        // On the back camera the flash icon turns the preview's torch on straight away.
        assertTrue(model.cameraModule!!.previewUseCase!!.isTorchOn)

        val panel = view.findViewById<PictureFramePanel>(R.id.panelFrameRatio)
        AppDriver.click(popup.findViewById(R.id.iconGrid))
        assertEquals(true, model.settingsViewModel.gridLive.value)
        assertTrue(prefs().getBoolean("sp_key_is_grid_available", false))

        popup.findViewById<Switch>(R.id.autoSaveSwitch).isChecked = true
        assertEquals(true, model.settingsViewModel.autoSaveLive.value)
        assertTrue(prefs().getBoolean("sp_key_is_auto_save_pic_available", false))
        // Turned off again, so auto-save is off during the taps below.
        popup.findViewById<Switch>(R.id.autoSaveSwitch).isChecked = false

        topBar.closeMenus()
        assertFalse(topBar.isPopupShowing())
        // A tap on the frame panel goes to its viewfinder-touched listener; with touch-to-shoot
        // off it must not start a capture.
        AppDriver.click(panel)
        assertFalse("without touch-to-shoot a tap takes no photo", model.storageViewModel.capturingLiveData.value == true)

        AppDriver.click(view.findViewById(R.id.btMore))
        AppDriver.click(topBar.popupContent().findViewById(R.id.iconTouchToShot))
        topBar.closeMenus()
        AppDriver.click(panel)
        AppDriver.runUntil("the photo") { model.photoProcessPresenter.processed }
    }

    @Test
    fun fillLightOnTheFrontCameraFlashesTheScreenOnCapture() {
        val (_, vff) = AppDriver.startToCamera()
        val view = vff.requireView()
        val topBar = view.findViewById<CameraTopBarView>(R.id.topBarView)
        AppDriver.click(view.findViewById(R.id.btMore))
        AppDriver.click(topBar.popupContent().findViewById(R.id.iconFlashLight))
        assertEquals(true, vff.viewModel!!.settingsViewModel.fillLightLive.value)
        assertTrue(prefs().getBoolean("sp_key_is_fill_light", false))
        topBar.closeMenus()
        AppDriver.click(view.findViewById(R.id.imgShutterSave))
        // The white flash view is visible straight after the shutter click, with no waiting.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.flashWhiteView).visibility)
    }
}
