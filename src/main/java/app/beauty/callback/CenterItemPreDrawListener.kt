/*
 * Runs once before the next draw, after the caller has scrolled to position. Removal goes through
 * the captured observer while it is alive, else through the view's current observer, because
 * removing from a dead ViewTreeObserver throws. Returning true lets the frame draw.
 */
package app.beauty.callback

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

// Scrolls the list so that the item at [position] is centred, then removes itself.
class CenterItemPreDrawListener constructor(var view: View, var observer: ViewTreeObserver, var recyclerView: RecyclerView, var position: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // If the holder is still missing, nothing scrolls, but the listener is removed anyway.
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.apply {
            val delta = x + measuredWidth * 0.5f - recyclerView.measuredWidth * 0.5f
            recyclerView.smoothScrollBy(delta.roundToInt(), 0)
        }
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
