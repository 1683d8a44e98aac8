/*
 * Converts seek bar progress to opacity, e.g. 75 to 0.75, for the selected filter and the effect
 * controller; ignored when none is selected.
 */
package app.beauty.callback

import us.renbenix.widget.seekbar.PgStickySeekBar

class OpacityTrackListener(val panel: FilterPanelController) : PgStickySeekBar.TrackListener {
    override fun onTrackChanged(value: Int) {
        panel.selectedFilter?.let {
            it.filterInfo.opacity = value.toFloat() / 100f
            panel.mainModel.beautyEffectController.setFilterOpacity(value.toFloat() / 100f)
        }
    }

    override fun onTrackEnd(value: Int) {}
}
