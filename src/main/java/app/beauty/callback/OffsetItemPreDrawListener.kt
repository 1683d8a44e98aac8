/*
 * Used when the target item's own view may not exist yet but an item offset places before it does.
 * It centres the target on the next draw by measuring from that earlier item, then unregisters.
 */
package app.beauty.callback

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import us.renbenix.perface.R

// Centres the item [offset] places after the first visible one, measured from that visible item.
class OffsetItemPreDrawListener constructor(private var view: View,
                                            private var observer: ViewTreeObserver,
                                            private var binder: BeautyItemBinder,
                                            private var recyclerView: RecyclerView,
                                            private var startPosition: Int,
                                            private var offset: Int) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // The reference view is at startPosition - offset. If it is not laid out, nothing scrolls
        // and the listener still removes itself.
        recyclerView.findViewHolderForAdapterPosition(startPosition - offset)?.itemView?.apply {
            val itemWidth = binder.resources.getDimension(R.dimen.beauty_item_width)
            val itemSpan = binder.controller.itemMargin * 2.0f + itemWidth
            // Spacing assumes every item has the same width and margins. For example, x 20, width
            // 100, margin 10 and offset 3 give 20 + 360 + 50 = 430, and minus 540 for a 1080 list
            // that scrolls by -110.
            val delta = x + itemSpan * offset + itemWidth * 0.5f - recyclerView.measuredWidth * 0.5f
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
