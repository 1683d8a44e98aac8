/*
 * Handles a tap on a filter. It first moves the adapter's selection and rebinds the old and new
 * rows, even when no callback or list is set. Through the callback cast to PanelHolderWrapper,
 * tapping the already selected filter again at a nonzero position toggles the opacity bar. Any
 * other tap applies the filter: it sets the filter id on the beauty effect controller and updates
 * its state, animates the name, centers the row, and shows the opacity bar with the filter's
 * opacity.
 */
package app.beauty.ui

import android.view.View
import app.beauty.callback.FilterPanelController
import app.beauty.callback.PanelHolderWrapper
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import us.renbenix.perface.entity.Filter
import us.renbenix.widget.FilterNameAnimTextView

class FilterClickListener(val adapter: FilterAdapter, val position: Int, val filters: ArrayList<Filter>, val filter: Filter) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        // Read before it is overwritten, because the old row must be redrawn and the animation
        // direction depends on it.
        val oldPosition = adapter.selectedIndex
        adapter.selectedIndex = position
        adapter.selectedId = filter.id
        adapter.notifyItemChanged(oldPosition)
        adapter.notifyItemChanged(position)
        adapter.callback?.also {
            val wrapper = it as PanelHolderWrapper
            val recyclerView = wrapper.holder.filterList ?: return
            // Position 0 is excluded, so tapping the first filter again takes the apply branch and
            // hides the opacity bar.
            if (wrapper.holder.selectedFilter == filter && position != 0) {
                // Tapping the already selected filter toggles the opacity bar
                val seekBar = wrapper.holder.opacitySeekBar
                if (seekBar != null) {
                    if (seekBar.visibility == View.VISIBLE) {
                        seekBar.visibility = View.INVISIBLE
                    } else {
                        seekBar.visibility = View.VISIBLE
                    }
                }
            } else {
                val controller = wrapper.holder
                controller.selectedFilter = filter
                val effectController = controller.mainModel.beautyEffectController
                effectController.filterIdLive.value = filter.id
                effectController.updateFilterState()
                controller.filterNameView?.text = filter.name
                // Going from 5 to 2 plays LEFT_TO_RIGHT. Going from 2 to 5, or tapping the same
                // position again, plays RIGHT_TO_LEFT.
                val direction = if (oldPosition > position) FilterNameAnimTextView.Direction.LEFT_TO_RIGHT
                else FilterNameAnimTextView.Direction.RIGHT_TO_LEFT
                controller.filterNameView?.playAnimation(direction)
                // If the row isn't laid out, this returns before the scroll and the opacity bar
                // update.
                val itemView = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: return
                val x = itemView.x
                // Scroll so the tapped item ends up centered in the list
                recyclerView.smoothScrollBy((itemView.measuredWidth * 0.5f + x - recyclerView.measuredWidth * 0.5f).toInt(), 0)
                if (position == 0) {
                    controller.opacitySeekBar?.visibility = View.INVISIBLE
                } else {
                    controller.opacitySeekBar?.visibility = View.VISIBLE
                }
                // An opacity of 0.75 becomes 75. toInt truncates, so 0.756 also gives 75.
                controller.opacitySeekBar?.setCurrentValue((filter.filterInfo.opacity * 100.0f).toInt())
            }
        }
    }

}
