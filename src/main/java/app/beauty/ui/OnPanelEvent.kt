package app.beauty.ui

import us.renbenix.perface.entity.BeautyData

/**
 * Told when the selected beauty item changes.
 */
interface OnPanelEvent {
    fun onEvent(eventCode: Int, previousData: BeautyData?, position: Int, currentData: BeautyData?, nextData: BeautyData?, targetHeight: Int, autoAdjustRequired: Boolean)
}
