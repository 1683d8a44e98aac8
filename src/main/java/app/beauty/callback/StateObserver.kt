package app.beauty.callback

import androidx.lifecycle.Observer

class StateObserver(val panel: FilterPanelController) : Observer<Int> {
    override fun onChanged(integer: Int?) {
        // State 1 fades an active panel out and state 3 fades it in. Null and other values are
        // ignored.
        if (integer != null && integer == 1) {
            if (panel.active) {
                panel.animatePanel(false)
            }
        } else if (integer != null && integer == 3) {
            if (panel.active) {
                panel.animatePanel(true)
            }
        }
    }
}
