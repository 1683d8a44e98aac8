package app.beauty.callback

import a.r.r

class BooleanObserver(val panel: FilterPanelController) : r<Boolean> {
    override fun a(value: Boolean?) {
        // Both false and null count as not true, and either one fades an active panel in.
        if (value != true && panel.active) {
            panel.animatePanel(true)
        }
    }
}
