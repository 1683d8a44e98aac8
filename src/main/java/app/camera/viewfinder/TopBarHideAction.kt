package app.camera.viewfinder

import app.beauty.main.MainModel
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView

class TopBarHideAction(
    private val fragment: ViewFinderFragment,
    private val viewModel: MainModel
) : (Boolean, Boolean) -> Boolean {
    /**
     * Returns p1 unless an open top bar popup was closed here, then true. p2 is never read.
     */
    override fun invoke(p1: Boolean, p2: Boolean): Boolean {
        var boolean = p1
        // While a result is shown (resultShownLive true), popups stay open; null counts as not pending.
        if (true != viewModel.photoProcessPresenter.resultShownLive.value) {
            if (fragment.view!!.findViewById<CameraTopBarView>(R.id.topBarView).isPopupShowing()) {
                fragment.view!!.findViewById<CameraTopBarView>(R.id.topBarView).closeMenus()
                boolean = true
            }
        }
        return boolean
    }
}
