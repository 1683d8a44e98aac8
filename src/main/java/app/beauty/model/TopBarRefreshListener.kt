package app.beauty.model

import android.util.Rational
import app.beauty.callback.RatioController
import us.renbenix.perface.ui.view.CameraTopBarView

class TopBarRefreshListener(val topBar: CameraTopBarView) : RatioController.RatioListener {

    /**
     * Every ratio change refreshes all icons, whatever the ratios or facing. refreshLightMode always
     * runs before the icon refreshes.
     */
    override fun onRatioChanged(
        oldRatio: Rational,
        newRatio: Rational,
        sizes: Triple<Int, Int, Int>,
        instant: Boolean
    ) {
        topBar.refreshLightMode()
        topBar.updateAlbumIcon()
        topBar.updateTimerIcon()
        topBar.updateCameraSwitchIcon()
        topBar.updateMoreIcon()
        topBar.updateRatioIcon()
    }
}
