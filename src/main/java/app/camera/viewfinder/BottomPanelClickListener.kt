/*
 * Opens one of the viewfinder's bottom sheets on a tap. It drives the panel controllers held by
 * MainModel, then the bottom panel controller that was passed in.
 */
package app.camera.viewfinder

import android.view.View
import app.beauty.callback.FramePanelController
import app.beauty.main.MainModel
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import us.renbenix.perface.ui.fragment.ViewFinderFragment

/**
 * Kind 0 opens the beauty panel, any other kind the filter panel; the bottom panel collapses under
 * it either way. fragment is not stored.
 */
class BottomPanelClickListener(
        private val kind: Int,
        fragment: ViewFinderFragment,
        private val bottomPanel: FramePanelController,
        private val viewModel: MainModel
) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View?) {
        // The click is reported to VdsAgent before any panel changes.
        VdsAgent.onClick(this, v)
        if (kind == 0) {
            // panelVisible is set before setPanelShown runs, so the beauty panel's state already
            // reads as visible when it starts to show.
            viewModel.beautyPanel.panelVisible = true
            viewModel.beautyPanel.setPanelShown(true)
        } else {
            viewModel.filterPanelController.active = true
            viewModel.filterPanelController.animatePanel(true)
        }
        // This runs for both kinds, after the chosen panel has been told to show.
        bottomPanel.setPanelVisible(true)
    }
}
