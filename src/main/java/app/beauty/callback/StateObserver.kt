/*
 * Fades the active filter panel out when the countdown starts and back in on cancel; other
 * statuses, null or an inactive panel change nothing.
 */
package app.beauty.callback

import androidx.lifecycle.Observer
import us.renbenix.widget.CountDownNumberView

class StateObserver(val panel: FilterPanelController) : Observer<Int> {
    override fun onChanged(status: Int?) {
        if (status != null && status == CountDownNumberView.STATUS_START) {
            if (panel.active) {
                panel.animatePanel(false)
            }
        } else if (status != null && status == CountDownNumberView.STATUS_CANCEL) {
            if (panel.active) {
                panel.animatePanel(true)
            }
        }
    }
}
