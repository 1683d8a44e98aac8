/*
 * Tests begin with startToCamera, or with start on the permission path. Together these reset
 * process-wide state through newProcess, grant permissions, size the storage, build MainActivity
 * and poll until the camera screen is current. The tests then alternate clicks with run, runFor or
 * runUntil, which advance the paused main looper's clock in 20 ms steps. Each step is followed by
 * a 5 ms real sleep so background threads make progress. The started list is shared by start and
 * newProcess, so every activity a test starts is ended at the next fresh start. startAgainToCamera
 * skips that reset, so its caller must end the earlier activity itself.
 */
package us.renbenix.perface.support

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import app.guidance.GuidanceManager
import app.location.LocationHelper
import app.settings.CameraSettings
import com.megvii.facepp.sdk.Facepp
import com.unity3d.player.UnityPlayer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import us.renbenix.perface.develop.DevelopFragment
import us.renbenix.perface.ui.activity.MainActivity
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView
import java.util.concurrent.TimeUnit

/**
 * Drives the app under Robolectric: starts MainActivity like the launcher does and lets the main
 * thread and the app's own threads (camera, face detection, engine) run until a condition holds.
 */
object AppDriver {

    /**
     * Camera, external storage write and fine location are all the permissions the app requests.
     */
    val allPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION)

    fun grant(vararg permissions: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    }

    /** A device with room on its data partition. */
    fun roomyStorage() {
        // A million blocks, all of them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000)
    }

    /** Runs the main thread for the given time of its clock, giving the other threads real time as it goes. */
    fun run(millis: Long) {
        // The clock moves in whole 20 ms steps, so a request that is not a multiple of 20 is
        // rounded up. For example, 10 runs one step and 600 runs thirty. The final idle() runs
        // whatever is then due.
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
            left -= 20
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main thread and the app's own threads for the given real time. */
    fun runFor(realMillis: Long) {
        // Each step advances the main clock by 20 ms against at least 5 ms of real sleep, so the
        // main clock can run up to four times faster than real time.
        val end = System.currentTimeMillis() + realMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /** Runs until the condition holds; fails after the timeout (real time). */
    fun runUntil(what: String, timeoutMillis: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        // The condition is checked before each step, so a condition that already holds advances no
        // clock. The timeout is measured in real time and, once passed, fails the test with the
        // description given.
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every controller created by start, kept so that the next newProcess can end it.
     */
    private val started = ArrayList<ActivityController<MainActivity>>()

    /**
     * Ends the activities an earlier test left running (they would still react to the app's
     * process-wide settings) and clears what the app keeps in process-wide objects, as a new
     * process would have it.
     */
    fun newProcess() {
        for (controller in started) {
            try {
                // An exception here is swallowed, so one broken activity does not stop the reset
                // of the others.
                controller.pause().stop().destroy()
            } catch (e: Exception) {
                // already ended, or no longer able to end
            }
        }
        started.clear()
        // These values describe a freshly started app: front camera, flash mode 1, no
        // touch-to-shoot, no count, no last photo, mirrored front, screenshot capture, no
        // location, no messages to the engine, no faces and no guidance.
        CameraSettings.frontCamera.value = true
        CameraSettings.flashMode.value = 1
        CameraSettings.touchToShoot.value = false
        CameraSettings.countDown.value = 0
        CameraSettings.lastPhotoPath.value = null
        CameraSettings.frontMirror.value = true
        DevelopFragment.useScreenShotCapture = true
        LocationHelper.setLastLocation(null)
        UnityPlayer.sentMessages.clear()
        Facepp.facesInView.clear()
        GuidanceManager.dismissGuidance()
    }

    fun start(freshProcess: Boolean = true): ActivityController<MainActivity> {
        if (freshProcess) newProcess()
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { started.add(it) }
    }

    /**
     * Screens are children of the activity's first fragment. Returns null while either level holds
     * no fragment.
     */
    fun currentFragment(activity: MainActivity): Fragment? =
            activity.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.firstOrNull()

    /** Starts the app with every permission and room to save, and waits for the camera screen with its preview running. */
    fun startToCamera(freshProcess: Boolean = true, lowStorage: Boolean = false): Pair<ActivityController<MainActivity>, ViewFinderFragment> {
        grant(*allPermissions)
        // Low storage leaves 10 of 1000 blocks free; otherwise roomyStorage sizes the data
        // partition.
        if (lowStorage) ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10) else roomyStorage()
        val controller = start(freshProcess)
        var fragment: ViewFinderFragment? = null
        runUntil("the camera screen") {
            fragment = currentFragment(controller.get()) as? ViewFinderFragment
            // The camera screen counts as ready only once the engine view has a positive output
            // texture id; -1 stands in while the view is not there yet.
            fragment?.unityViewFinder?.outputTextureId ?: -1 > 0
        }
        // as long as a user takes to look at the screen: the first layout's delayed work is done
        run(500)
        return controller to fragment!!
    }

    /** The camera screen of a new activity in the same process, as after leaving and coming back. */
    fun startAgainToCamera(): ViewFinderFragment = startToCamera(false).second

    fun click(view: View) {
        // performClick runs the click at once; idle() then runs work posted for now. The clock
        // does not advance, so delayed work still needs run().
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The content of the top bar's popup. */
fun CameraTopBarView.popupContent(): View =
        (CameraTopBarView::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }.get(this) as PopupWindow).contentView
