package app.beauty.callback

import androidx.lifecycle.Observer

class ShutterStateObserver<T> constructor(private val controller: BeautyPanel) : Observer<T> {
    override fun onChanged(value: T) {
        val mode = value as Int?
        if (mode == null || mode != 1) {
            if (mode != null && mode == 3) {
                if (controller.panelVisible) {
                    controller.setPanelShown(true)
                }
            }
        } else {
            if (controller.panelVisible) {
                controller.setPanelShown(false)
            }
        }
    }
}
