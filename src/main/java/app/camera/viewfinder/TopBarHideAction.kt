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
     * Returns consumed unless an open top bar popup was closed here, then true. animated is never read.
     */
    override fun invoke(consumed: Boolean, animated: Boolean): Boolean {
        var result = consumed
        // While a result is shown (resultShownLive true), popups stay open; null counts as not pending.
        if (true != viewModel.photoProcessPresenter.resultShownLive.value) {
            if (fragment.view!!.findViewById<CameraTopBarView>(R.id.topBarView).isPopupShowing()) {
                fragment.view!!.findViewById<CameraTopBarView>(R.id.topBarView).closeMenus()
                result = true
            }
        }
        return result
    }
}
