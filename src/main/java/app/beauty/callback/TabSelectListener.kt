package app.beauty.callback

import a.b.a.y
import app.guidance.GuidanceManager
import com.google.android.material.tabs.TabLayout

class TabSelectListener(val owner: BeautyPanel) : TabLayout.b<TabLayout.e> {

    override fun a(tab: TabLayout.e) {
    }

    /**
     * Shows the selected tab's group and moves the indicator. It then either scrolls to the
     * selected item or hides the seek bar and color list and clears the current beauty.
     */
    override fun b(tab: TabLayout.e) {
        GuidanceManager.logEvent("tap_switch")
        owner.selectedTab = tab.d
        val adapter = owner.beautyAdapter ?: return

        adapter.setItems(owner.beautyGroups[owner.selectedTab])
        owner.updateItemSize()
        // The index just before the first expand point after expandedPosition. It is -1 when
        // nothing is expanded or no later expand point exists, which hides the indicator.
        val selDataIndex = run {
            val start = adapter.expandedPosition
            if (start < 0) {
                -1
            } else {
                val items = adapter.items
                var res = -1
                for (i in start + 1 until items.size) {
                    if (items[i].isExpandPoint) {
                        res = i - 1
                        break
                    }
                }
                res
            }
        }
        owner.indicatorDecoration?.isDrawEnabled = (selDataIndex > -1)
        owner.indicatorDecoration?.selectedPosition = selDataIndex
        val position = adapter.selectedPosition
        // A negative position means the new group has no selection.
        if (position >= 0) {
            owner.beautyList?.h(position)
            if (!adapter.pendingClick) {
                adapter.pendingClick = true
            }
        } else {
            owner.seekBar?.let { y.a(it, false) }
            owner.colorList?.let { y.a(it, false) }
            owner.currentBeauty = null
            owner.lastBeauty = null
        }
    }

    override fun c(tab: TabLayout.e) {
    }
}
