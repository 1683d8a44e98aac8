/*
 * Clicks the RecyclerView item at the given adapter position on the first pre-draw pass, then
 * unregisters itself. If that item has no view holder yet, nothing is clicked and no retry
 * follows.
 */
package app.beauty.callback

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * 加载后定位到选择的item
 */
class ClickOnPreDrawListener(private val view: View, private val observer: ViewTreeObserver, val recyclerView: RecyclerView, val position: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.performClick()
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
