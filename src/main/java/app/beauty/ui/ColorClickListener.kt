/*
 * Handles a tap on a color swatch. It reaches the panel by casting the adapter's listener to
 * PanelEventAdapter, scrolls the tapped row, then stores the position as the color index. The
 * index goes to the current beauty item, or to both it and its linked item when only the linked
 * one has a color list, and the shared helper applies it. It stops early when the list, the row's
 * view or the current beauty item is missing.
 */
package app.beauty.ui

import android.view.View
import app.beauty.callback.BeautyPanel
import app.beauty.callback.PanelEventAdapter
import app.exif.ScreenUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import us.renbenix.perface.base.PerfaceApplication

/**
 * The color strings come from the row as bound. secondColor holds an empty string for single-color
 * rows.
 */
class ColorClickListener(val adapter: ColorAdapter, val position: Int, val firstColor: String, val secondColor: String) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        adapter.listener?.let { listener ->
            val panel = (listener as PanelEventAdapter).controller
            val recyclerView = panel.colorList ?: return
            // The holder is null when the row isn't laid out, and then neither the selection nor
            // the scroll changes.
            val itemView = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: return
            val left = itemView.left
            // Scrolls by the item's center minus (list width minus half the screen width). With
            // the list 1080 wide on a 1080 screen, an item at left 300 and width 100 scrolls by
            // 350 - 540 = -190, which centers it on screen.
            recyclerView.smoothScrollBy(itemView.measuredWidth / 2 + left
                    - (recyclerView.measuredWidth - ScreenUtil.getScreenWidth(PerfaceApplication.getInstance()) / 2), 0)
            val beauty = panel.currentBeauty ?: return
            if (beauty.colorList != null) {
                beauty.colorIndex = position
                panel.colorAdapter?.selectedIndex = position
                panel.mMainModel.shareHelper.applyBeauty(beauty)
            } else {
                // Fall back to the linked item's colors and keep both indices in sync
                val linked = panel.linkedBeauty
                // When neither item has a color list, nothing is stored or applied, but the
                // capture animation below still runs.
                if (linked != null && linked.colorList != null) {
                    linked.colorIndex = position
                    beauty.colorIndex = position
                    panel.colorAdapter?.selectedIndex = position
                    panel.mMainModel.shareHelper.applyBeauty(beauty)
                }
            }
            // Runs after both branches, but not after any of the early returns above.
            panel.flyCaptureToShutter()
        }
    }

}
