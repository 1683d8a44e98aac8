/*
 * Shows the panel again when the observed value is false or null and panelVisible is set; true is
 * ignored.
 */
package app.beauty.callback

import androidx.lifecycle.Observer

class EnabledObserver<T> constructor(private val controller: BeautyPanel) : Observer<T> {
    override fun onChanged(value: T) {
        if (value as Boolean? != true) {
            if (controller.panelVisible) {
                controller.setPanelShown(true)
            }
        }
    }
}
