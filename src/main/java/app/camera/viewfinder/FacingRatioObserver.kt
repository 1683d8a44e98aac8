/*
 * Switches which LiveData drives the preview ratio when the lens changes. On each facing change,
 * the old lens's ratio observer is removed and the new lens's observer is attached to the
 * fragment's lifecycle, so only one ratio source reaches RatioController at a time. Both observers
 * are kept on the controller so later switches can find and remove them. Front ratios go to a
 * RatioObserver and back ratios to a BackRatioObserver.
 */
package app.camera.viewfinder

import android.util.Rational
import androidx.lifecycle.Observer
import app.beauty.main.MainModel
import app.beauty.callback.RatioController
import app.beauty.callback.RatioObserver
import app.beauty.callback.BackRatioObserver
import us.renbenix.perface.ui.fragment.ViewFinderFragment

/**
 * The fragment serves only as the LifecycleOwner for the ratio observers it attaches.
 */
class FacingRatioObserver(
    private val fragment: ViewFinderFragment,
    private val ratioController: RatioController,
    private val viewModel: MainModel
) : Observer<Boolean> {
    /**
     * Front and back take ratios from different LiveData, and each branch detaches the other
     * side's observer first. Both observers are created lazily once and then reused.
     */
    override fun onChanged(isFront: Boolean) {
        if (isFront) {
            //断开数据关联
            val backRatioLive = viewModel.settingsViewModel.backRatioLive
            val backObserver = ratioController.backRatioObserver
            // On the very first facing change neither observer exists yet, so nextChangeInstant
            // keeps whatever value it already had.
            if (backObserver != null) {
                // nextChangeInstant is set only when an observer existed to remove.
                ratioController.nextChangeInstant = true
                backRatioLive.removeObserver(backObserver)
            }
            val frontRatioLive = viewModel.settingsViewModel.frontRatioLive
            var frontObserver = ratioController.frontRatioObserver
            if (frontObserver == null) {
                frontObserver = RatioObserver<Rational>(ratioController)
                ratioController.frontRatioObserver = frontObserver
            }
            // Reusing one instance matters: LiveData ignores a repeat observe with the same owner
            // instead of adding a second callback.
            frontRatioLive.observe(fragment, frontObserver)
        } else {
            //断开数据关联
            val frontRatioLive = viewModel.settingsViewModel.frontRatioLive
            val frontObserver = ratioController.frontRatioObserver
            if (frontObserver != null) {
                // The flag is set before removal, so the first ratio the back observer delivers is
                // handled as an instant change.
                ratioController.nextChangeInstant = true
                frontRatioLive.removeObserver(frontObserver)
            }
            val backRatioLive = viewModel.settingsViewModel.backRatioLive
            var backObserver = ratioController.backRatioObserver
            if (backObserver == null) {
                backObserver = BackRatioObserver<Rational>(ratioController)
                ratioController.backRatioObserver = backObserver
            }
            // If backRatioLive already holds a value and the fragment is started, observe delivers
            // it at once. The new lens's ratio therefore reaches the controller while
            // nextChangeInstant is still set.
            backRatioLive.observe(fragment, backObserver)
        }
    }
}
