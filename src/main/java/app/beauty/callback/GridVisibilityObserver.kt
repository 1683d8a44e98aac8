package app.beauty.callback

import androidx.lifecycle.Observer
import java.io.File

class GridVisibilityObserver<T>(val ratioController: RatioController) : Observer<File?> {

    /**
     * Turns the grid off when a file arrives while autoSaveLive is not true. A null file changes
     * nothing.
     */
    override fun onChanged(file: File?) {
        val autoSave = ratioController.mainViewModel.settingsViewModel.autoSaveLive.value == true
        if (!autoSave && file != null) {
            val panel = ratioController.panel
            if (panel != null) {
                panel.setEnableGrid(false)
            }
        }
    }
}
