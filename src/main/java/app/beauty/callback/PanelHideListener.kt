/*
 * On a tab selection, moves the indicator to the new position with drawing turned off, and hides
 * the seek bar and colour strip.
 */
package app.beauty.callback

import android.view.View
import app.beauty.ui.SelectionListener

class PanelHideListener constructor(var controller: BeautyPanel) : SelectionListener {
    override fun onSelected(previousPosition: Int, nextPosition: Int) {
        controller.indicatorDecoration?.drawEnabled = false
        controller.indicatorDecoration?.selectedPosition = nextPosition

        controller.seekBar?.visibility = View.GONE
        controller.colorList?.visibility = View.GONE
    }
}
