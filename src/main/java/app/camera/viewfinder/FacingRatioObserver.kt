package app.camera.viewfinder

import android.util.Rational
import androidx.lifecycle.Observer
import app.beauty.main.MainModel
import app.beauty.callback.RatioController
import app.beauty.callback.RatioObserver
import app.beauty.callback.BackRatioObserver
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class CameraFacingObserver2(
    private val fragment: ViewFinderFragment,
    private val ratioData: RatioController,
    private val viewModel: MainModel
) : Observer<Boolean> {
    /**
     * Front and back take ratios from different LiveData, and each branch detaches the other
     * side's observer first. Both observers are created lazily once and then reused.
     */
    override fun onChanged(isFront: Boolean) {
        if (isFront) {
            //断开数据关联
            val changeLive = viewModel.settingsViewModel.backRatioLive
            val selectObserver = ratioData.backRatioObserver
            if (selectObserver != null) {
                // nextChangeInstant is set only when an observer existed to remove.
                ratioData.nextChangeInstant = true
                changeLive.removeObserver(selectObserver)
            }
            val previewLive = viewModel.settingsViewModel.frontRatioLive
            var ratioObserver = ratioData.frontRatioObserver
            if (ratioObserver == null) {
                ratioObserver = RatioObserver<Rational>(ratioData)
                ratioData.frontRatioObserver = ratioObserver
            }
            // Reusing one instance matters: LiveData ignores a repeat observe with the same owner
            // instead of adding a second callback.
            previewLive.observe(fragment, ratioObserver!!)
        } else {
            //断开数据关联
            val previewLive = viewModel.settingsViewModel.frontRatioLive
            val ratioObserver = ratioData.frontRatioObserver
            if (ratioObserver != null) {
                ratioData.nextChangeInstant = true
                previewLive.removeObserver(ratioObserver)
            }
            val changeLive = viewModel.settingsViewModel.backRatioLive
            var selectObserver = ratioData.backRatioObserver
            if (selectObserver == null) {
                selectObserver = BackRatioObserver<Rational>(ratioData)
                ratioData.backRatioObserver = selectObserver
            }
            changeLive.observe(fragment, selectObserver)
        }
    }
}
