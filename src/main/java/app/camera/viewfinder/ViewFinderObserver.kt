/*
 * One observer class covers three viewfinder LiveData streams, chosen by kind. Each change first
 * looks up the top bar in the fragment's view.
 */
package app.camera.viewfinder

import androidx.lifecycle.Observer
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView

/**
 * Kind 0 follows the grid setting: the grid shows while it is on and no result is shown. Kind 1
 * follows the capture state: a starting capture closes the top bar's popup. Kind 2 follows the
 * result preview: when it closes, the top bar fades back in.
 */
class ViewFinderObserver(private val kind: Int, private val fragment: ViewFinderFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        // Without a view or a top bar every kind is skipped, including kind 0, which never uses
        // the top bar.
        val topBar = fragment.view?.findViewById<CameraTopBarView>(R.id.topBarView) ?: return
        when (kind) {
            // With no view model, controller or panel, the grid change is dropped. A result state
            // that is not yet known counts as no result shown.
            0 -> fragment.viewModel?.ratioController?.panel?.setEnableGrid(
                    value == true && fragment.viewModel?.photoProcessPresenter?.resultShownLive?.value != true)
            1 -> if (value == true) topBar.closeMenus()
            2 -> if (value != true) topBar.fadeIn()
        }
    }
}
