/*
 * One test follows the beauty panel through the text the app sends to the engine: an item's
 * default, a slider drag and a blusher colour. It then checks a restart that must keep the values
 * and a reset back to defaults.
 */
package us.renbenix.perface.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.ui.fragment.ViewFinderFragment

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeautyPanelTest {

    private fun openPanel(vff: ViewFinderFragment) {
        AppDriver.click(vff.requireView().findViewById(R.id.txtBeautyDiscard))
        AppDriver.run(600)
        assertEquals(View.VISIBLE, vff.requireView().findViewById<View>(R.id.clBeautyContainer).visibility)
    }

    private fun tapItem(list: RecyclerView, position: Int) {
        // The list only creates holders for rows on screen, so it must scroll first or
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position)
        AppDriver.run(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppDriver.run(600)
    }

    /**
     * Gives the last message to that engine method, as recorded by UnityPlayer.sentMessages; only
     * its argument text is compared.
     */
    private fun lastMessage(method: String) = UnityPlayer.sentMessages.last { it.method == method }.argument

    private fun whiteness(vff: ViewFinderFragment) =
            vff.viewModel!!.beautyEffectController.beautyRepository.beautyItems.first { it.key == "meibai" }.currentValue

    @Test
    fun pickItemSlideColourResetAndKeepAcrossStarts() {
        val (controller, vff) = AppDriver.startToCamera()
        val view = vff.requireView()
        openPanel(vff)
        val items = view.findViewById<RecyclerView>(R.id.rvBeauty)
        tapItem(items, 1)
        // Item 1 applies its default of 0.3 at once, the same 30 that the reset later restores on
        // a 0 to 100 scale.
        assertEquals("SKIN_WHITE=0.3", lastMessage("SetSoftSkin"))

        val slider = view.findViewById<View>(R.id.sbForBeauty)
        val time = SystemClock.uptimeMillis()
        // Press and release at the slider's far end in the same instant, which moves the strength
        // to its maximum 1.0 and stores 100.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.width.toFloat(), slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, slider.width.toFloat(), slider.height / 2f, 0))
        assertEquals("SKIN_WHITE=1.0", lastMessage("SetSoftSkin"))

        // the blusher group: its head opens the group (with "none" chosen), a blusher in it shows
        // the group's palette
        tapItem(items, 13)
        tapItem(items, 15)
        val colours = view.findViewById<RecyclerView>(R.id.rvColors)
        AppDriver.runUntil("the colours") { colours.visibility == View.VISIBLE && colours.childCount > 2 }
        colours.findViewHolderForAdapterPosition(2)!!.itemView.let { (it as? android.view.ViewGroup)?.getChildAt(0) ?: it }.performClick()
        AppDriver.run(300)
        // The fields are key|path|colorIndex|value, so colour position 2 shows up as index 2.
        assertTrue(lastMessage("SetMakeupMaterial").matches(Regex("blusher\\|.*saihong.*\\|2\\|.*")))
        // Tearing the first activity down makes the next start read everything from storage.
        controller.pause().stop().destroy()

        val again = AppDriver.startAgainToCamera()
        assertEquals(100, whiteness(again))
        openPanel(again)
        AppDriver.click(again.requireView().findViewById(R.id.txtResetBeauty))
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.txtRight))
        assertEquals(30, whiteness(again))
        // Checks contains rather than equals, since a reset may send other params in the same
        // ';'-joined message.
        assertTrue(lastMessage("SetSoftSkin").contains("SKIN_WHITE=0.3"))
    }
}
