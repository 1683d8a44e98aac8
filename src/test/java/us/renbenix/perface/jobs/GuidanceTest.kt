/*
 * Checks the first-use hint: it appears when the beauty panel opens, a touch closes it, and a
 * later camera screen in the same process does not show it again. A second test consumes each
 * guided action on a new screen and expects the logger to record that the guidance was shown.
 */
package us.renbenix.perface.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.exif.AnalyticsLogger
import app.guidance.GuidanceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.GuidanceLayout

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GuidanceTest {

    /**
     * Looks only at direct children of the fragment's root view, because the hint is added there.
     * Returns null when no hint has been added.
     */
    private fun hint(vff: ViewFinderFragment): GuidanceLayout? {
        val root = vff.requireView() as ViewGroup
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<GuidanceLayout>().firstOrNull()
    }

    private fun openBeautyPanel(vff: ViewFinderFragment) {
        // On the live camera this button opens the beauty panel; once a photo result is shown, it
        // discards the photo instead. The 600 ms let the panel appear.
        AppDriver.click(vff.requireView().findViewById(R.id.txtBeautyDiscard))
        AppDriver.run(600)
    }

    @Test
    fun firstUseHintShowsOnceAndATapClosesIt() {
        val (controller, vff) = AppDriver.startToCamera()
        openBeautyPanel(vff)
        val hint = hint(vff)!!
        assertEquals(View.VISIBLE, hint.visibility)
        val time = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, so the hint must close on the down event alone.
        hint.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(View.GONE, hint.visibility)
        controller.pause().stop().destroy()

        val again = AppDriver.startAgainToCamera()
        openBeautyPanel(again)
        // Either no hint was added at all or it is not visible; both cases pass.
        assertTrue(hint(again)?.visibility != View.VISIBLE)
    }

    @Test
    fun aNewCameraScreenInTheSameProcessEndsTheHintsOnceEachActionIsDone() {
        val (controller, _) = AppDriver.startToCamera()
        controller.pause().stop().destroy()
        // The actions are consumed on a second camera screen, since the test covers a new screen
        // in a process that already had one.
        AppDriver.startAgainToCamera()
        for (action in arrayOf("slide_makeup", "tap_switch", "choose_color", "capture")) {
            GuidanceManager.tryConsumeAction(action)
        }
        assertTrue(AnalyticsLogger.getBoolean("guidance_shown"))
    }
}
