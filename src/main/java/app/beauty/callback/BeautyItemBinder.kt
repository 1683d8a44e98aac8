/*
 * Reacts to a panel event by making an item current, centring it in the list, and setting up the
 * seek bar and colour strip from its data. It then applies the previous and current items through
 * the share helper. When the item's view is not laid out yet, centring is handed to a one-shot
 * pre-draw listener that runs after the next layout. Colour centring uses a pre-draw listener the
 * same way, and those listeners read this binder's controller and resources.
 */
package app.beauty.callback

import android.content.res.Resources
import android.view.View
import app.beauty.ui.OnPanelEvent
import kotlin.math.roundToInt
import us.renbenix.perface.entity.BeautyData
import us.renbenix.perface.R

class BeautyItemBinder constructor(var controller: BeautyPanel, var resources: Resources) : OnPanelEvent {
    override fun onEvent(eventCode: Int, previousData: BeautyData?, position: Int, currentData: BeautyData?, nextData: BeautyData?, targetHeight: Int, autoAdjustRequired: Boolean) {
        // A repeat event for the current item is dropped unless targetHeight is nonzero, which
        // forces the scroll and setup again.
        if (controller.currentBeauty == currentData && targetHeight == 0) {
            return
        }
        controller.beautyList?.apply list@{
            // Current and linked items are stored before the null check. So a null currentData
            // clears the selection and returns from onEvent without touching the seek bar, colours
            // or share helper.
            controller.currentBeauty = currentData
            controller.linkedBeauty = nextData
            if (currentData == null) {
                return
            }
            findViewHolderForAdapterPosition(position)?.itemView?.apply {
                // This is the offset from the list's centre to the item's centre. For example, x
                // 300, width 100 and list width 1080 give 350 - 540 = -190, a scroll to the left.
                val delta = x + measuredWidth * 0.5f - this@list.measuredWidth * 0.5f
                smoothScrollBy(delta.roundToInt(), 0)
            } ?: run {
                // With no laid-out view, only a positive targetHeight schedules a deferred scroll.
                // It either jumps to position and centres it, or treats targetHeight as an item
                // count back from position for OffsetItemPreDrawListener.
                if (targetHeight > 0) {
                    if (autoAdjustRequired) {
                        controller.beautyList?.scrollToPosition(position)
                        controller.beautyList?.viewTreeObserver?.apply {
                            addOnPreDrawListener(CenterItemPreDrawListener(controller.beautyList!!, this, controller.beautyList!!, position))
                        }
                    } else {
                        controller.beautyList?.viewTreeObserver?.apply {
                            addOnPreDrawListener(OffsetItemPreDrawListener(controller.beautyList!!, this, this@BeautyItemBinder, controller.beautyList!!, position, targetHeight))
                        }
                    }
                }
            }
            // The seek bar is shown only for range items.
            if (currentData.isRange) {
                controller.seekBar?.visibility = View.VISIBLE
            } else {
                controller.seekBar?.visibility = View.GONE
            }
            // Missing default or middle markers are passed as a false flag with value 0.
            if (currentData.hasDefaultValue) {
                controller.seekBar?.setDefaultValue(true, currentData.defaultValue)
            } else {
                controller.seekBar?.setDefaultValue(false, 0)
            }
            if (currentData.hasMidValue) {
                controller.seekBar?.setMiddleValue(true, currentData.midValue)
            } else {
                controller.seekBar?.setMiddleValue(false, 0)
            }
            controller.seekBar?.setRange(currentData.minValue, currentData.maxValue)
            controller.seekBar?.setCurrentValue(currentData.currentValue)
            // Colors come from the current item, or else from the expanded next item; this entry shows none
            val colorList: List<String>?
            var colorSource: BeautyData = currentData
            when {
                currentData.name == R.string.beauty_wu -> {
                    colorList = null
                    colorSource = currentData
                }
                currentData.colorList != null -> {
                    colorList = currentData.colorList
                    colorSource = currentData
                }
                // The next item's colours are used only when that item is expanded.
                nextData?.colorList != null && nextData.isExpanded -> {
                    colorList = nextData.colorList
                    colorSource = nextData
                }
                else -> {
                    colorList = null
                }
            }
            if (colorList != null) {
                controller.colorList?.visibility = View.VISIBLE
                // The current item takes the colour index of its source, so an index chosen on the
                // next item carries over.
                currentData.colorIndex = colorSource.colorIndex
                controller.colorAdapter?.apply {
                    // The scroll and the deferred centring run only when updateColors returns
                    // true.
                    if (updateColors(colorList, colorSource.colorIndex)) {
                        controller.colorList?.scrollToPosition(colorSource.colorIndex)
                        controller.colorList?.viewTreeObserver?.run {
                            addOnPreDrawListener(ColorItemPreDrawListener(controller.colorList!!, this, this@BeautyItemBinder, colorSource.colorIndex))
                        }
                    }
                }
            } else {
                controller.colorList?.visibility = View.GONE
            }
            // The previous item is applied before the current one, so the current item's settings
            // are applied last.
            previousData?.apply {
                controller.mMainModel.shareHelper.applyBeauty(previousData)
            }
            controller.mMainModel.shareHelper.applyBeauty(currentData)
        }
    }
}
