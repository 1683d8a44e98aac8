package app.beauty.callback

import androidx.activity.OnBackPressedCallback

class PanelBackHandler(val panel: FilterPanelController, enabled: Boolean) : OnBackPressedCallback(enabled) {
    /**
     * A back press turns the frame panel controller off first, then hides the panel.
     */
    override fun handleOnBackPressed() {
        panel.mainModel.framePanelController.setPanelVisible(false)
        panel.hide()
    }
}
