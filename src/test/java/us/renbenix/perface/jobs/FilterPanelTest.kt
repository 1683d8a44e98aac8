/*
 * Opens the filter panel, picks the fourth filter, taps its strength slider at the middle, and
 * checks what reaches the engine: the message sent and the filter info the engine reads back. A
 * new camera screen in the same process must then bring back the same filter and strength. The
 * order matters because the slider shows only once a filter is chosen, and a second tap on that
 * filter hides it.
 */
package us.renbenix.perface.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.unityperface.api.CalleeByUnity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterPanelTest {

    @Test
    fun pickAFilterSetItsStrengthAndKeepItAcrossStarts() {
        val (controller, vff) = AppDriver.startToCamera()
        val view = vff.requireView()
        // While no photo result is shown, this button opens the filter panel; after a capture, the
        // same button shares the photo.
        AppDriver.click(view.findViewById(R.id.txtFilterShare))
        // 600 ms of main-thread clock lets the panel finish appearing before its list is read.
        AppDriver.run(600)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.clFiltersContainer).visibility)
        val list = view.findViewById<RecyclerView>(R.id.rvFilters)
        val repository = vff.viewModel!!.beautyEffectController.filterRepository

        // Adapter position 3 is the fourth filter, and it has to be laid out for a view holder to
        // exist.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppDriver.run(300)
        assertEquals("RequestSetFilter", UnityPlayer.sentMessages.last().method)
        // The path the engine reads ends in the repository's file at the same index as the display
        // name, so filterFiles and filterNames are parallel lists.
        assertTrue(CalleeByUnity.GetFilterInfo().basePath.endsWith("/effect/filters/" + repository.filterFiles[3]))
        assertEquals(repository.filterNames[3], view.findViewById<TextView>(R.id.filterNameView).text.toString())

        val slider = view.findViewById<View>(R.id.sbForFilter)
        assertEquals(View.VISIBLE, slider.visibility)
        val time = SystemClock.uptimeMillis()
        // A down and an up at the slider's centre, with no move, count as a tap at half its width.
        // That should give 0.5, within 0.02 of rounding.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.width / 2f, slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, slider.width / 2f, slider.height / 2f, 0))
        assertEquals("SetFilterValue", UnityPlayer.sentMessages.last().method)
        assertEquals(0.5f, UnityPlayer.sentMessages.last().argument.toFloat(), 0.02f)
        assertEquals(0.5f, CalleeByUnity.GetFilterInfo().opacity, 0.02f)
        // a second tap on the chosen filter hides its strength slider
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppDriver.run(300)
        assertEquals(View.INVISIBLE, slider.visibility)
        // The first activity is ended here because startAgainToCamera does not end earlier
        // activities.
        controller.pause().stop().destroy()

        val again = AppDriver.startAgainToCamera()
        // filterIdLive holds the filter's file name, not its display name.
        assertEquals(repository.filterFiles[3], again.viewModel!!.beautyEffectController.filterIdLive.value)
        assertEquals(0.5f, CalleeByUnity.GetFilterInfo().opacity, 0.02f)
    }
}
