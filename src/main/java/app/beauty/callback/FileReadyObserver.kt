package app.beauty.callback

import a.r.r
import java.io.File

class FileReadyObserver(val panel: FilterPanelController) : r<File> {
    override fun a(file: File?) {
        // Fades the panel out only for a non-null file, while active, and when capture was not
        // cancelled.
        if (file != null && panel.active && panel.mainModel.getFrameController().captureCancelled.value != true) {
            panel.animatePanel(false)
        }
    }
}
