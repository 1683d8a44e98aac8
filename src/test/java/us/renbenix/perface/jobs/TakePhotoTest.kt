/*
 * Checks taking and keeping photos. A shutter tap captures and processes a photo and shows the
 * result. A second tap saves it to DCIM/Camera with the device model, original time, the known
 * location and normal orientation in its EXIF. Saving also records the path, passes the file to
 * the media scanner, shows the photo on the top bar and hides the result. Other tests cover file
 * capture without a location, a gallery folder that cannot be made, and auto-save without a second
 * tap.
 */
package us.renbenix.perface.jobs

import android.location.Location
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import android.view.View
import app.location.LocationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import us.renbenix.perface.R
import us.renbenix.perface.develop.DevelopFragment
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView
import app.settings.CameraSettings
import com.unity3d.player.UnityPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TakePhotoTest {

    /**
     * A getter, so the external storage directory is looked up again on each use.
     */
    private val gallery get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")

    private fun shutter(vff: ViewFinderFragment) = vff.requireView().findViewById<View>(R.id.imgShutterSave)

    private fun takePhoto(vff: ViewFinderFragment) {
        AppDriver.click(shutter(vff))
        AppDriver.runUntil("the processed photo") { vff.viewModel!!.photoProcessPresenter.processed }
    }

    @Test
    fun shutterShowsResultAndSaveKeepsItWithExifInTheGallery() {
        val (_, vff) = AppDriver.startToCamera()
        val model = vff.viewModel!!
        // Set before the shot, so the location is already known when the photo is saved.
        LocationHelper.setLastLocation(Location("gps").apply { latitude = 48.8584; longitude = -2.2945 })
        takePhoto(vff)
        assertEquals(true, model.photoProcessPresenter.resultShownLive.value)
        // With screenshot capture on by default, a capture asks the engine for StartCapture.
        assertTrue(UnityPlayer.sentMessages.any { it.method == "StartCapture" })
        assertTrue(File(model.photoProcessPresenter.result.imagePath!!).exists())

        // While the result is shown, the shutter saves the photo instead of taking another.
        AppDriver.click(shutter(vff))
        // single() also fails unless exactly one file was saved.
        val saved = gallery.listFiles()!!.single()
        val exif = ExifInterface(saved.absolutePath)
        assertEquals(Build.MODEL, exif.getAttribute(ExifInterface.TAG_MODEL))
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))
        val latLong = FloatArray(2)
        assertTrue(exif.getLatLong(latLong))
        // EXIF stores latitude and longitude as rationals, so the values read back only
        // approximately.
        assertEquals(48.8584f, latLong[0], 0.001f)
        assertEquals(-2.2945f, latLong[1], 0.001f)
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1))
        assertEquals(saved.absolutePath, CameraSettings.lastPhotoPath.value)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
        assertTrue(vff.requireView().findViewById<CameraTopBarView>(R.id.topBarView).albumShowUserPic)
        assertEquals(false, model.photoProcessPresenter.resultShownLive.value)
    }

    @Test
    fun fileModeSendsTheCameraPhotoToTheEngineAndSavesItWithoutGpsWhenNoLocationIsKnown() {
        val (_, vff) = AppDriver.startToCamera()
        // Set after the camera screen starts, because newProcess turns it back to true at each
        // fresh start.
        DevelopFragment.useScreenShotCapture = false
        takePhoto(vff)
        val processed = File(vff.viewModel!!.photoProcessPresenter.result.imagePath!!)
        // A non-empty file shows the camera's own photo was written.
        assertTrue(processed.length() > 0)

        AppDriver.click(shutter(vff))
        val exif = ExifInterface(gallery.listFiles()!!.single().absolutePath)
        // newProcess cleared the last location, so no GPS tag is written.
        assertNull(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))
    }

    @Test
    fun aGalleryFolderThatCannotBeMadeKeepsTheProcessedPhotoAndItsResult() {
        val (_, vff) = AppDriver.startToCamera()
        gallery.parentFile!!.mkdirs()
        // A plain file where the folder should go, so the gallery folder cannot be created and the
        // save fails.
        gallery.writeText("a file where the folder goes")
        takePhoto(vff)
        val processed = File(vff.viewModel!!.photoProcessPresenter.result.imagePath!!)

        AppDriver.click(shutter(vff))
        // After the failed save the processed file is still there and the result stays on screen.
        assertTrue(processed.exists())
        assertEquals(true, vff.viewModel!!.photoProcessPresenter.resultShownLive.value)
    }

    @Test
    fun autoSaveKeepsThePhotoWithoutTheSaveTap() {
        val (_, vff) = AppDriver.startToCamera()
        // Set directly on the live data instead of through the settings UI.
        vff.viewModel!!.settingsViewModel.autoSaveLive.value = true
        AppDriver.click(shutter(vff))
        AppDriver.runUntil("the saved photo") { gallery.listFiles()?.size == 1 }
        // The camera is live again: the result is hidden and the processed flag is cleared.
        AppDriver.runUntil("the live camera") { vff.viewModel!!.photoProcessPresenter.resultShownLive.value == false && !vff.viewModel!!.photoProcessPresenter.processed }
    }
}
