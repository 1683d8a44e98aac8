/*
 * Marks the user as having scrolled on every fling, and returns false so RecyclerView still
 * performs its normal fling.
 */
package app.beauty.callback

import androidx.recyclerview.widget.RecyclerView

class TouchTrackingListener constructor(private var controller: BeautyPanel) : RecyclerView.OnFlingListener() {
    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        controller.userScrolled = true
        return false
    }
}
