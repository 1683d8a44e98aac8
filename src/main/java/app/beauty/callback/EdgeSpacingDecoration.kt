/*
 * Gives every item the same fixed offsets, with leftRight on both sides plus top and bottom,
 * whatever its position or parent.
 */
package app.beauty.callback

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.beauty.model.LineIndicatorDecoration

class EdgeSpacingDecoration(val leftRight: Int, val top: Int, val bottom: Int) : LineIndicatorDecoration() {

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        outRect.right = leftRight
        outRect.left = leftRight
        outRect.top = top
        outRect.bottom = bottom
    }
}
