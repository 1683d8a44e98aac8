/*
 * Refreshes the top bar's timer icon on every change of an Int value, and ignores the value
 * itself.
 */
package app.beauty.model

import androidx.lifecycle.Observer
import us.renbenix.perface.ui.view.CameraTopBarView

class TopBarStateObserver(private val topBar: CameraTopBarView) : Observer<Int> {

    override fun onChanged(value: Int?) {
        topBar.updateTimerIcon()
    }
}
