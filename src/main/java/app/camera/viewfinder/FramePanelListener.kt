/*
 * Ratio listener that passes the new sizes triple to the fragment to reposition the countdown. The
 * old and new ratios and the instant flag are ignored.
 */
package app.camera.viewfinder

import android.util.Rational
import app.beauty.callback.RatioController
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class FramePanelListener(
    private val fragment: ViewFinderFragment
) : RatioController.RatioListener {
    override fun onRatioChanged(
        oldRatio: Rational,
        newRatio: Rational,
        sizes: Triple<Int, Int, Int>,
        instant: Boolean
    ) {
        fragment.updateCountDownPosition(sizes)
    }
}
