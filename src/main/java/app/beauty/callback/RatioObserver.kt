package app.beauty.callback

import androidx.lifecycle.Observer
import android.util.Rational

class RatioObserver<T>(val ratioController: RatioController) : Observer<Rational> {

    /**
     * The first ratio is applied without animation and later ones are animated. suppressNotify is
     * passed as instant and then cleared, so it only affects one change.
     */
    override fun onChanged(newRatio: Rational) {
        val oldRatio = ratioController.currentRatio
        if (oldRatio.isNaN()) {
            ratioController.applyRatio(newRatio, false, ratioController.suppressNotify)
        } else {
            ratioController.applyRatio(newRatio, true, ratioController.suppressNotify)
        }
        ratioController.suppressNotify = false
    }
}
