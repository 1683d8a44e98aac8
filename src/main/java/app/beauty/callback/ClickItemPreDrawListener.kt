/*
 * Clicks the item at position on the first pre-draw after layout, for a caller that has just
 * scrolled to it, then unregisters.
 */
package app.beauty.callback

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

class ClickItemPreDrawListener constructor(private var view: View, private var observer: ViewTreeObserver, private var recyclerView: RecyclerView, private var position: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // If the item is still not laid out, no click happens.
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.apply {
            performClick()
        }
        // A dead captured observer is bypassed in favour of the view's current one.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
