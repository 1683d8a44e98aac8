/*
 * Adds fixed spacing around every RecyclerView item, read from dimension resources on each call,
 * whatever the item's position.
 */
package app.beauty.callback

import android.content.res.Resources
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import us.renbenix.perface.R

class GridSpacingDecoration(private val resources: Resources) : RecyclerView.ItemDecoration() {

    /**
     * Every item pads both of its sides, so an 8px label margin leaves 16px between neighbours but
     * only 8px at the list edges.
     */
    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        outRect.left = resources.getDimensionPixelOffset(R.dimen.frame_label_margin)
        outRect.top = resources.getDimensionPixelOffset(R.dimen.frame_item_margin)
        outRect.right = resources.getDimensionPixelOffset(R.dimen.frame_label_margin)
        outRect.bottom = resources.getDimensionPixelOffset(R.dimen.frame_item_margin)
    }
}
