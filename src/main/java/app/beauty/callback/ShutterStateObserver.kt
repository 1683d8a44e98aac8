/*
 * Hides the panel on STATUS_START and shows it again on STATUS_CANCEL, in both cases only when
 * panelVisible is set. Any other value, including null, does nothing.
 */
package app.beauty.callback

import androidx.lifecycle.Observer
import us.renbenix.widget.CountDownNumberView

class ShutterStateObserver<T> constructor(private val controller: BeautyPanel) : Observer<T> {
    override fun onChanged(value: T) {
        val status = value as Int?
        if (status == null || status != CountDownNumberView.STATUS_START) {
            if (status != null && status == CountDownNumberView.STATUS_CANCEL) {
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
