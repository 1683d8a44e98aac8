/*
 * Handles a tap on one BeautyAdapter row by editing the shared items list and the adapter's
 * selection and expansion fields, then notifying the adapter and listeners. Tapping a closed
 * header closes any open group, puts the header's children after it and selects one of them;
 * tapping an open header removes its children; tapping another row moves the selection there and,
 * if that row has groupID -1, closes the open group. An exclusivelySelectedFlag of -1 keeps an
 * item out of the exclusive bookkeeping; otherwise 1 marks the chosen item and 0 the previous one
 * when both share a group.
 */
package app.beauty.ui

import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import app.beauty.callback.BeautyItemBinder
import app.beauty.callback.PanelHideListener

import us.renbenix.perface.entity.BeautyData

class BeautyClickListener(
        private val adapter: BeautyAdapter,
        private val position: Int,
        private val items: ArrayList<BeautyData>,
        private val beauty: BeautyData
) : View.OnClickListener {


    @Instrumented
    override fun onClick(view: View) {
        VdsAgent.onClick(this, view)
        var pos = position
        val selectedPos = adapter.selectedPosition
        // When selectedPosition is -1 (the selected child's group was closed), the previous item
        // is taken from selectedData.
        val selectedItem: BeautyData? = if (selectedPos >= 0) items[selectedPos] else adapter.selectedData
        if (beauty.isExpandPoint) { // 点击的item可以展开
            if (!beauty.isExpanded) { // 该item没有展开，则执行展开操作
                var collapsedGroup = false
                val expandedPos = adapter.expandedPosition // 被展开的项目位置

                if (expandedPos >= 0) { // 已经有被展开的项目，需要将其收起
                    val data = items[expandedPos]
                    data.isExpanded = false
                    val list = adapter.expandedLists[data.expandPointIndex] // 找出这个项目的列表
                    items.removeAll(list) // 从items中删除列表
                    // 要考虑位置变化的情况
                    pos -= if (pos > adapter.expandedPosition) list.size else 0
                    collapsedGroup = true
                }

                adapter.expandedPosition = pos // 记录被展开的项目的位置
                val list = adapter.expandedLists[beauty.expandPointIndex] // 找出这个项目的list
                if (pos >= items.size - 1) { // 展开的项目正好位于列表的尾部
                    items.addAll(list)
                } else { // 将list加入到item合适的位置
                    items.addAll(pos + 1, list)
                }
                beauty.isExpanded = true
                // Chooses the first selected or exclusively chosen child, else the first child.
                // Example: header at 4, children [x, y, z] with y selected gives 1 + 5 = 6; none
                // gives 5.
                var index = -1
                for ((i, data) in list.withIndex()) {
                    if (data.isSelected || data.exclusivelySelectedFlag == 1) {
                        index = i
                        break
                    }
                }
                if (index < 0) {
                    index = pos + 1
                } else {
                    index += pos + 1
                }
                adapter.selectedPosition = index
                val nextItem = items[index]
                if (selectedItem != null) {
                    selectedItem.isSelected = false
                    // The old item's flag drops to 0 only when it shares a group with the new one.
                    if (selectedItem.exclusivelySelectedFlag != -1 &&
                            selectedItem.groupID == nextItem.groupID) {
                        selectedItem.exclusivelySelectedFlag = 0
                    }
                }

                nextItem.isSelected = true
                if (nextItem.exclusivelySelectedFlag != -1) {
                    nextItem.exclusivelySelectedFlag = 1
                }

                adapter.selectedData = nextItem
                adapter.expandedData = beauty
                adapter.notifyDataSetChanged()
                val changeListener = adapter.changeListener
                if (changeListener != null) {
                    (changeListener as BeautyItemBinder).onEvent(selectedPos, selectedItem,
                            index, nextItem, beauty, index - adapter.expandedPosition, collapsedGroup)
                }
                // end is the last child of the open group, found as the row before the next
                // header; it stays -1 when no header follows, which turns off the indicator.
                var end = -1
                for (i in adapter.expandedPosition + 1 until items.size) {
                    val data = items[i]
                    if (data.isExpandPoint) {
                        end = i - 1
                        break
                    }
                }
                val listener = adapter.expandListener
                if (listener != null) {
                    val panelListener = listener as PanelHideListener
                    panelListener.controller.indicatorDecoration?.drawEnabled = end >= 0
                    panelListener.controller.indicatorDecoration?.selectedPosition = end
                }
            } else { // 收起已经展开的项目
                beauty.isExpanded = false
                val list = adapter.expandedLists[beauty.expandPointIndex]
                // selectedData still holds the item, so the next tap can still clear its
                // selection.
                if (list.contains(selectedItem)) adapter.selectedPosition = -1
                items.removeAll(list)
                adapter.expandedPosition = -1
                adapter.expandedData = null
                adapter.notifyDataSetChanged()
                // onSelected(-1, -1) signals that no group is open.
                val listener = adapter.expandListener
                (listener as PanelHideListener?)?.onSelected(-1, -1)
            }
        } else { // 单一的item，没有可展开项目
            if (selectedItem != null) {
                selectedItem.isSelected = false
                if (selectedItem.exclusivelySelectedFlag != -1 &&
                        selectedItem.groupID == beauty.groupID) selectedItem.exclusivelySelectedFlag = 0
            }
            adapter.selectedPosition = pos
            beauty.isSelected = true
            if (beauty.exclusivelySelectedFlag != -1) {
                beauty.exclusivelySelectedFlag = 1
            }

            adapter.selectedData = beauty

            var collapsedGroup = false
            val expandedData = adapter.expandedData
            // Positions shift when children are removed, so the whole list is rebound.
            if (beauty.groupID == -1 && expandedData != null) { // 收起已经展开列表
                expandedData.isExpanded = false
                val list = adapter.expandedLists[expandedData.expandPointIndex] // 找出这个项目的列表
                items.removeAll(list) // 从item中去掉该列表
                adapter.expandedPosition = -1
                adapter.expandedData = null
                adapter.notifyDataSetChanged()
                val listener = adapter.expandListener
                (listener as PanelHideListener?)?.onSelected(-1, -1)
                collapsedGroup = true
            } else {
                // Otherwise only the old and new rows need rebinding.
                adapter.notifyItemChanged(selectedPos)
                adapter.notifyItemChanged(pos)
            }

            // expandedData is null here if the open group was just closed; the offset is always 0
            // for ordinary rows.
            val listener = adapter.changeListener
            (listener as BeautyItemBinder?)?.onEvent(selectedPos,
                    selectedItem,
                    pos,
                    beauty,
                    adapter.expandedData,
                    0,
                    collapsedGroup)
        }
    }
}
