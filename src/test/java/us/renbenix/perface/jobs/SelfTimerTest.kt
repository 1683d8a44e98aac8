/*
 * Checks the self-timer. One tap on the timer button sets a 3 second count; a shutter tap starts
 * it and a second tap cancels it. After real time past the count's end, no photo is processed or
 * saved. A third tap lets the count finish and produces a photo.
 */
package us.renbenix.perface.jobs

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.widget.CountDownNumberView

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelfTimerTest {

    @Test
    fun threeSecondTimerTakesOnePhotoWhenItEndsAndAStopTakesNone() {
        val (_, vff) = AppDriver.startToCamera()
        val model = vff.viewModel!!
        val view = vff.requireView()
        AppDriver.click(view.findViewById(R.id.btTimer))
        // One tap from the reset state of 0 gives 3.
        assertEquals(3, model.settingsViewModel.countDownLive.value)
        val countDown = view.findViewById<CountDownNumberView>(R.id.countDownText)
        val shutter = view.findViewById<View>(R.id.imgShutterSave)

        AppDriver.click(shutter)
        assertEquals(CountDownNumberView.STATUS_START, countDown.countDownStatus.value)
        // 100 ms into the count, so the next tap cancels a running count.
        AppDriver.run(100)
        AppDriver.click(shutter)
        assertEquals(CountDownNumberView.STATUS_CANCEL, countDown.countDownStatus.value)
        // Real time longer than the 3 second count, so a timer that had not been cancelled would
        // have fired.
        AppDriver.runFor(3500)
        assertFalse(model.photoProcessPresenter.processed)
        // No file was saved either.
        assertEquals(null, model.storageViewModel.fileLiveData.value)

        AppDriver.click(shutter)
        AppDriver.runUntil("the end of the count") { countDown.countDownStatus.value == CountDownNumberView.STATUS_FINISH }
        AppDriver.runUntil("the photo") { model.photoProcessPresenter.processed }
    }
}
