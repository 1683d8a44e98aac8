/*
 * Covers two blocked paths. In the first, camera permission is refused at the splash screen: the
 * camera screen then shows a permission view, nothing is bound, and its button opens the app's
 * settings and finishes the activity. Granting and starting again then binds the preview. In the
 * second, a shutter tap with low storage shows a storage dialog instead of capturing, and its left
 * button opens storage settings.
 */
package us.renbenix.perface.jobs

import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import androidx.camera.core.CameraX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.ui.fragment.SplashFragment
import us.renbenix.perface.ui.fragment.ViewFinderFragment

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PermissionStorageTest {

    @Test
    fun refusedCameraShowsThePermissionViewWhoseButtonOpensSettingsAndAGrantStartsTheCamera() {
        // start() neither grants permissions nor sizes storage, so storage is sized here and the
        // permissions stay ungranted for the splash screen to request.
        AppDriver.roomyStorage()
        val controller = AppDriver.start()
        val activity = controller.get()
        var splash: SplashFragment? = null
        // The splash fragment is re-read on each poll, so the one current when the request appears
        // is kept.
        AppDriver.runUntil("the permission request") {
            splash = AppDriver.currentFragment(activity) as? SplashFragment
            shadowOf(activity).lastRequestedPermission != null
        }
        // refused for good: no rationale would be shown any more
        val request = shadowOf(activity).lastRequestedPermission
        // Every requested permission is reported denied, keeping the request's count and order.
        splash!!.onRequestPermissionsResult(4096, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        var camera: ViewFinderFragment? = null
        AppDriver.runUntil("the camera screen") {
            camera = AppDriver.currentFragment(activity) as? ViewFinderFragment
            camera?.view != null
        }
        // Lets the camera screen finish its first layout work, which shows the permission view.
        AppDriver.run(500)
        val permissionView = camera!!.requireView().findViewById<View>(R.id.permissionView)
        assertEquals(View.VISIBLE, permissionView.visibility)
        // No lifecycle owner means the camera was never bound.
        assertNull(camera!!.viewModel!!.cameraModule!!.lifecycleOwner)

        AppDriver.click(permissionView.findViewById(R.id.btToSettings))
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // Sending the user to settings also finishes the activity.
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()

        // Granting and then starting in the same process stands for coming back from settings.
        AppDriver.grant(*AppDriver.allPermissions)
        val again = AppDriver.startAgainToCamera()
        assertEquals(View.GONE, again.requireView().findViewById<View>(R.id.permissionView).visibility)
        assertTrue(CameraX.isBound(again.viewModel!!.cameraModule!!.previewUseCase))
    }

    @Test
    fun lowStorageShutterShowsTheStorageDialogWhoseSettingsButtonOpensStorageSettings() {
        // lowStorage leaves only 10 of 1000 blocks free.
        val (controller, vff) = AppDriver.startToCamera(lowStorage = true)
        AppDriver.click(vff.requireView().findViewById(R.id.imgShutterSave))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // A null value shows the shutter tap started no capture.
        assertNull(vff.viewModel!!.storageViewModel.capturingLiveData.value)
        AppDriver.click(dialog.findViewById(R.id.txtLeft))
        // The left button also dismisses the dialog before opening settings.
        assertTrue(!dialog.isShowing)
        assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)
    }
}
