/*
 * Marks touchTracker as dragging when a fling starts, and returns false so RecyclerView still runs
 * its default fling.
 */
package app.beauty.callback

import androidx.recyclerview.widget.RecyclerView
import app.beauty.model.TouchTracker

class ScrollFlingListener(val touchTracker: TouchTracker) : RecyclerView.OnFlingListener() {

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        touchTracker.dragging = true
        return false
    }
}
