/*
 * The steps run in order: fake free storage, build the launcher activity through its whole
 * lifecycle, then wait for and grant the permission request. Next it waits for a rendered camera
 * texture and draws the decor view into a bitmap. Each wait polls AppDriver.runUntil with a
 * description of what it waits for.
 */
package us.renbenix.perface

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app in its host: the launcher's activity from the manifest, on a device with room to
 * save, answering the app's permission request as a user who allows it, until the camera screen
 * runs; then writes a picture of the screen to target/screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Registers 1000000 total, free and available blocks for the data directory, so free-space
        // checks pass.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()

        AppDriver.runUntil("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Granting on the application first means later permission checks pass before the result
        // callback arrives, with every code set to PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        AppDriver.runUntil("the camera screen") {
            (AppDriver.currentFragment(activity as us.renbenix.perface.ui.activity.MainActivity) as? ViewFinderFragment)
                    ?.unityViewFinder?.outputTextureId ?: -1 > 0
        }
        AppDriver.run(1000)

        val screen = activity.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // Native graphics mode makes this draw real pixels; target/ is resolved against the
        // working directory.
        screen.draw(Canvas(picture))
        val file = File("target/screen.png")
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The camera screen is drawn in " + file.absolutePath)
    }
}
