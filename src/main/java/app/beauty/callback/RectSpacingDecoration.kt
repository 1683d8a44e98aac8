package app.beauty.callback

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.beauty.model.LineIndicatorDecoration

/**
 * Gives every item the same four fixed offsets from the constructor, so the gap between neighbours
 * is one item's bottom plus the next one's top.
 */
class RectSpacingDecoration(val left: Int, val top: Int, val right: Int, val bottom: Int) : LineIndicatorDecoration() {

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        outRect.left = left
        outRect.top = top
        outRect.right = right
        outRect.bottom = bottom
    }
}
