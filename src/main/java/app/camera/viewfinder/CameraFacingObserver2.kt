package app.camera.viewfinder

import androidx.lifecycle.Observer
import app.beauty.main.MainModel
import app.beauty.callback.RatioController
import app.beauty.callback.RatioObserver
import app.beauty.callback.RatioObserver2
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
            val changeLive = viewModel.frameController.ratioChangeLive
            val selectObserver = ratioData.ratioSelectObserver
            if (selectObserver != null) {
                // observerRemoved is set only when an observer existed to remove.
                ratioData.observerRemoved = true
                changeLive.removeObserver(selectObserver)
            }
            val previewLive = viewModel.frameController.ratioPreviewLive
            var ratioObserver = ratioData.ratioObserver
            if (ratioObserver == null) {
                ratioObserver = RatioObserver(ratioData)
                ratioData.ratioObserver = ratioObserver
            }
            // Reusing one instance matters: LiveData ignores a repeat observe with the same owner
            // instead of adding a second callback.
            previewLive.observe(fragment, ratioObserver)
        } else {
            //断开数据关联
            val previewLive = viewModel.frameController.ratioPreviewLive
            val ratioObserver = ratioData.ratioObserver
            if (ratioObserver != null) {
                ratioData.observerRemoved = true
                previewLive.removeObserver(ratioObserver)
            }
            val changeLive = viewModel.frameController.ratioChangeLive
            var selectObserver = ratioData.ratioSelectObserver
            if (selectObserver == null) {
                selectObserver = RatioObserver2(ratioData)
                ratioData.ratioSelectObserver = selectObserver
            }
            changeLive.observe(fragment, selectObserver)
        }
    }
}
