/*
 * Drives PgStickySeekBar through synthetic touches on a laid-out 400 by 60 view, checking the
 * values its track listener reports, and draws a slider first measured zero wide into a bitmap;
 * native graphics mode makes that drawing write real pixels the test can read.
 */
package us.renbenix.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.widget.seekbar.PgStickySeekBar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun touch(view: View, action: Int, x: Float) {
        val time = SystemClock.uptimeMillis()
        // Every touch uses y 10, inside the 60-pixel height, so only x decides the value.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10f, 0))
    }

    @Test
    fun stickySliderSnapsToItsDefaultAndStaysInsideItsRange() {
        val slider = PgStickySeekBar(activity)
        val changes = ArrayList<Int>()
        slider.setOnTrackListener(object : PgStickySeekBar.TrackListener {
            override fun onTrackChanged(value: Int) { changes.add(value) }
            override fun onTrackEnd(value: Int) {}
        })
        slider.setRange(0, 100)
        slider.setDefaultValue(true, 30)
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        slider.layout(0, 0, 400, 60)
        val thumb = activity.resources.getDimensionPixelSize(R.dimen.seek_bar_indicator_size)
        // Maps a value on the 0 to 100 scale to a touch x between the thumb's two half-widths;
        // with a 40-pixel thumb, x(60) is 20 + 0.6 times 360 + 0.5, which is 236.5.
        fun x(value: Int) = thumb / 2f + value / 100f * (400 - thumb) + 0.5f

        touch(slider, MotionEvent.ACTION_DOWN, x(60))
        // 31 is one step from the default of 30, so the reported value must snap to 30.
        touch(slider, MotionEvent.ACTION_MOVE, x(31))
        assertEquals(30, changes.last())
        // Touches past either end, at 1000 and at -50, must clamp to 100 and to 0.
        touch(slider, MotionEvent.ACTION_MOVE, 1000f)
        assertEquals(100, changes.last())
        touch(slider, MotionEvent.ACTION_MOVE, -50f)
        assertEquals(0, changes.last())
        touch(slider, MotionEvent.ACTION_UP, -50f)
        assertEquals(0, slider.getCurrentValue())

        // a range that starts above zero: the middle of the track is its middle value
        slider.setRange(10, 110)
        // x(50) still lands on the track's midpoint, so the expected value is 10 + 100 / 2, which
        // is 60.
        touch(slider, MotionEvent.ACTION_DOWN, x(50))
        assertEquals(60, changes.last())
    }

    @Test
    fun aSliderFirstMeasuredEmptyDrawsItsTrackAcrossEachLaterSize() {
        val slider = PgStickySeekBar(activity)
        // Three measures with no layout between them; only the last width, 400, matches the layout
        // below.
        for (width in intArrayOf(0, 200, 400)) {
            slider.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        }
        slider.layout(0, 0, 400, 60)
        val screen = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)
        slider.draw(Canvas(screen))
        // x 300 lies past the 200-pixel width of the earlier measure, so paint there shows that
        // the track follows the latest size.
        assertNotEquals(0, Color.alpha(screen.getPixel(300, 30)))
    }
}
