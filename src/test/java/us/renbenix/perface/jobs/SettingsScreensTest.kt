/*
 * Walks the settings screens starting from the camera top bar's popup. It toggles front mirror and
 * checks both the setting and the stored preference, then opens the privacy page and comes back. A
 * long press on the version text reaches the developer screen, where it toggles two flags and
 * visits three demo screens before backing out to the camera. Each navigation is followed by
 * run(300) so the fragment transaction is done before currentFragment reads it.
 */
package us.renbenix.perface.jobs

import android.content.Context
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView
import android.webkit.WebView
import app.settings.CameraSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.develop.CountDownViewFragment
import us.renbenix.perface.develop.DevelopFragment
import us.renbenix.perface.develop.PgStickyBarFragment
import us.renbenix.perface.develop.TopBarFragment
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.support.popupContent
import us.renbenix.perface.ui.fragment.SettingsFragment
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.fragment.WebviewFragment
import us.renbenix.perface.ui.view.CameraTopBarView

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreensTest {

    @Test
    fun settingsFromThePopupMirrorSwitchWebPageAndDeveloperSwitches() {
        val (controller, vff) = AppDriver.startToCamera()
        val activity = controller.get()
        val topBar = vff.requireView().findViewById<CameraTopBarView>(R.id.topBarView)
        AppDriver.click(topBar.findViewById(R.id.btMore))
        // popupContent reads the popup by reflection, so btMore must be clicked first to create
        // it.
        AppDriver.click(topBar.popupContent().findViewById(R.id.iconSetting))
        AppDriver.run(300)
        val settings = AppDriver.currentFragment(activity) as SettingsFragment
        val view = settings.requireView()

        val mirror = view.findViewById<Switch>(R.id.frontMirrorSwitch)
        // Starts checked because newProcess sets frontMirror to true.
        assertTrue(mirror.isChecked)
        AppDriver.click(mirror)
        assertEquals(false, CameraSettings.frontMirror.value)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("perface_preferences", Context.MODE_PRIVATE)
        // The default of true means a false result can only come from a stored write.
        assertFalse(prefs.getBoolean("sp_key_is_front_mirror", true))

        AppDriver.click(view.findViewById(R.id.privacyItem))
        AppDriver.run(300)
        val web = AppDriver.currentFragment(activity) as WebviewFragment
        // The web view is checked through its shadow's last loaded URL, and the title through the
        // privacy string resource.
        assertEquals("http://app.example/disclaimer", shadowOf(web.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(activity.getString(R.string.title_privacy_protection), web.requireView().findViewById<TextView>(R.id.title).text.toString())
        activity.onBackPressed()
        AppDriver.run(300)
        val back = AppDriver.currentFragment(activity) as SettingsFragment

        // A long press on the version text opens the developer screen.
        back.requireView().findViewById<TextView>(R.id.textVersion).performLongClick()
        AppDriver.run(300)
        val develop = AppDriver.currentFragment(activity) as DevelopFragment
        val screenShot = develop.requireView().findViewById<CheckBox>(R.id.useScreenShotCaptureCheck)
        // Starts checked because newProcess sets useScreenShotCapture to true.
        assertTrue(screenShot.isChecked)
        AppDriver.click(screenShot)
        assertFalse(DevelopFragment.useScreenShotCapture)
        val faceCut = develop.requireView().findViewById<CheckBox>(R.id.useFaceCutCheck)
        AppDriver.click(faceCut)
        // newProcess does not reset useFaceCut, so the flag is compared with the box's state
        // rather than a fixed value.
        assertEquals(faceCut.isChecked, DevelopFragment.useFaceCut)

        // Each pair is a button and the screen class it opens; going back returns to the developer
        // screen for the next pair.
        for ((button, screen) in listOf(R.id.toStickyBarFragment to PgStickyBarFragment::class.java,
                R.id.toCountDownFragment to CountDownViewFragment::class.java, R.id.toTopBarFragment to TopBarFragment::class.java)) {
            AppDriver.click(develop.requireView().findViewById(button))
            AppDriver.run(300)
            assertEquals(screen, AppDriver.currentFragment(activity)!!.javaClass)
            activity.onBackPressed()
            AppDriver.run(300)
        }

        // The first back leaves the developer screen and the second leaves settings, which leaves
        // the camera screen current.
        activity.onBackPressed()
        activity.onBackPressed()
        AppDriver.run(300)
        assertTrue(AppDriver.currentFragment(activity) is ViewFinderFragment)
    }
}
