/*
 * On tab selection, loads that tab's beauty group into the adapter and resizes the items. It then
 * moves the indicator decoration to the end of the expanded group, and either scrolls to the
 * selected item or hides the seek bar and color list and clears the current entries. Reselecting
 * or unselecting a tab does nothing.
 */
package app.beauty.callback

import androidx.core.view.isVisible
import app.guidance.GuidanceManager
import com.google.android.material.tabs.TabLayout

class TabSelectListener(val owner: BeautyPanel) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        GuidanceManager.removePendingAction("tap_switch")
        owner.selectedTab = tab.position
        // Nothing past recording the tab runs while the adapter is null.
        val adapter = owner.beautyAdapter ?: return

        adapter.setItems(owner.beautyGroups[owner.selectedTab])
        owner.updateItemSize()
        // Finds the last item before the next expand point after expandedPosition. For example,
        // expanded 2 with the next expand point at 6 gives 5. It is -1 when nothing is expanded or
        // no later expand point exists, which hides the indicator.
        val indicatorPosition = run {
            val start = adapter.expandedPosition
            if (start < 0) {
                -1
            } else {
                val items = adapter.items
                var groupEnd = -1
                for (i in start + 1 until items.size) {
                    if (items[i].isExpandPoint) {
                        groupEnd = i - 1
                        break
                    }
                }
                groupEnd
            }
        }
        owner.indicatorDecoration?.drawEnabled = (indicatorPosition > -1)
        owner.indicatorDecoration?.selectedPosition = indicatorPosition
        val position = adapter.selectedPosition
        if (position >= 0) {
            owner.beautyList?.scrollToPosition(position)
            // Sets pendingClick only when a selection exists to scroll to.
            if (!adapter.pendingClick) {
                adapter.pendingClick = true
            }
        } else {
            owner.seekBar?.let { it.isVisible = false }
            owner.colorList?.let { it.isVisible = false }
            owner.currentBeauty = null
            owner.linkedBeauty = null
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }
}
