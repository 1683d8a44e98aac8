package app.beauty.callback

import a.r.r
import java.io.File

class GridVisibilityObserver<T>(val ratioController: RatioController) : r<File?> {

    /**
     * Turns the grid off when a file arrives while mirrorLive is not true. A null file changes
     * nothing.
     */
    override fun a(filePath: File?) {
        val selectingRatio = ratioController.mainViewModel.frameController.mirrorLive.a() == true
        if (!selectingRatio && filePath != null) {
            val panel = ratioController.panel
            if (panel != null) {
                panel.setEnableGrid(false)
            }
        }
    }
}
