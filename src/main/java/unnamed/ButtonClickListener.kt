/*
 * Routes a bottom-button click to a new capture listener or panel listener, built from the shared
 * setup.
 */
package unnamed

import android.view.View
import app.camera.viewfinder.BottomPanelClickListener
import app.camera.viewfinder.CaptureActionClickListener
import app.camera.viewfinder.ViewFinderButtonSetup

/**
 * One listener class serves the three bottom buttons: kind 0 the shutter, 1 the beauty label and
 * 2 the filter label, each doing what the camera screen first wired them to do.
 */
class ButtonClickListener(private val kind: Int, private val setup: ViewFinderButtonSetup) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // A fresh listener is built on every click, so it uses the setup's current fragment,
            // panel and view model. Kinds other than 0 to 2 are ignored.
            0 -> CaptureActionClickListener(setup.viewModel).onClick(v)
            1 -> BottomPanelClickListener(0, setup.fragment, setup.bottomPanel, setup.viewModel).onClick(v)
            2 -> BottomPanelClickListener(1, setup.fragment, setup.bottomPanel, setup.viewModel).onClick(v)
        }
    }
}
