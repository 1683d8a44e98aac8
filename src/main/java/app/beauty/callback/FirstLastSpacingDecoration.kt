/*
 * Pads the items of a RecyclerView row. The two outer ends get their own spacing, every other edge
 * gets innerSpacing, and every item gets the same top and bottom padding.
 */
package app.beauty.callback

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

class FirstLastSpacingDecoration(
    val topSpacing: Int,
    val bottomSpacing: Int,
    val startSpacing: Int,
    val innerSpacing: Int,
    val endSpacing: Int
) : RecyclerView.ItemDecoration() {

    /**
     * The first item gets startSpacing on the left and the last item gets endSpacing on the right.
     * Inner edges get innerSpacing, and every item gets the top and bottom spacing.
     */
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        // With no adapter attached, the rect is left as it was passed in, so this decoration adds
        // no offsets.
        val adapter = parent.adapter ?: return
        outRect.top = topSpacing
        outRect.bottom = bottomSpacing

        // A single item matches position 0 first, so it gets innerSpacing on the right, not
        // endSpacing.
        if (itemPosition == 0) {
            outRect.left = startSpacing
            outRect.right = innerSpacing
        } else if (itemPosition == adapter.itemCount - 1) {
            outRect.left = innerSpacing
            outRect.right = endSpacing
        } else {
            // Two neighbours each add innerSpacing on their shared side, so an innerSpacing of 8
            // gives a visible gap of 16.
            outRect.right = innerSpacing
            outRect.left = innerSpacing
        }
    }
}
