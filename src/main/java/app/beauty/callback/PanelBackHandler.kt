package app.beauty.callback

import a.a.c_2

class PanelBackHandler(val panel: FilterPanelController, enabled: Boolean) : c_2(enabled) {
    /**
     * A back press turns the shutter controller off first, then hides the panel.
     */
    override fun a() {
        panel.mainModel.getShutterController().setActive(false)
        panel.hide()
    }
}
