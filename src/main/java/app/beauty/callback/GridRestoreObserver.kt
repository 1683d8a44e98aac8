/*
 * When the observed flag becomes false or null, puts the panel's grid back to the stored grid
 * setting. A true value leaves the grid alone, and nothing happens while the controller has no
 * panel.
 */
package app.beauty.callback

import androidx.lifecycle.Observer

internal class GridRestoreObserver<T> constructor(private val controller: RatioController) : Observer<T> {
    override fun onChanged(value: T) {
        // Null counts as false. The grid is restored from camera settings and stays off when the
        // setting is unset.
        if (value as Boolean? != true) {
            controller.panel?.apply {
                setEnableGrid(controller.mainViewModel.settingsViewModel.gridLive.value ?: false)
            }
        }
    }
}
