package app.beauty.callback

import androidx.lifecycle.Observer
import java.io.File

class FileReadyObserver(val panel: FilterPanelController) : Observer<File> {
    override fun onChanged(file: File?) {
        // Fades the panel out only for a non-null file, while active, and when auto save is
        // off.
        if (file != null && panel.active && panel.mainModel.settingsViewModel.autoSaveLive.value != true) {
            panel.animatePanel(false)
        }
    }
}
