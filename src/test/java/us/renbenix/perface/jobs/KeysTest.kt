/*
 * Checks hardware keys on the camera screen. Volume down first takes a photo and, pressed again,
 * saves it; the camera key is left unhandled. Back first closes the beauty panel and only a second
 * press finishes the activity.
 */
package us.renbenix.perface.jobs

import android.os.Environment
import android.view.KeyEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KeysTest {

    @Test
    fun volumeDownTakesAPhotoThenSavesIt() {
        val (controller, vff) = AppDriver.startToCamera()
        val activity = controller.get()
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)
        // A true return means the activity consumed the key and started a capture.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down))
        AppDriver.runUntil("the processed photo") { vff.viewModel!!.photoProcessPresenter.processed }
        // With the result on screen, the same key saves the photo instead. The 300 ms let the file
        // be written before the folder holds exactly one photo.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down))
        AppDriver.run(300)
        assertEquals(1, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles()!!.size)
        // A false return passes the camera key on to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)))
    }

    @Test
    fun backClosesTheBeautyPanelFirstThenLeaves() {
        val (controller, vff) = AppDriver.startToCamera()
        val activity = controller.get()
        AppDriver.click(vff.requireView().findViewById(R.id.txtBeautyDiscard))
        AppDriver.run(600)
        // While the beauty panel is open, back hides the panel and keeps the activity.
        activity.onBackPressed()
        AppDriver.run(600)
        assertEquals(View.GONE, vff.requireView().findViewById<View>(R.id.clBeautyContainer).visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
