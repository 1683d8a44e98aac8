package app.beauty.callback

import androidx.lifecycle.Observer
import android.util.Rational

class RatioObserver<T>(val ratioController: RatioController) : Observer<Rational> {

    /**
     * The first ratio is applied without animation and later ones are animated. nextChangeInstant is
     * passed as instant and then cleared, so it only affects one change.
     */
    override fun onChanged(newRatio: Rational) {
        val oldRatio = ratioController.currentRatio
        if (oldRatio.isNaN()) {
            ratioController.applyRatio(newRatio, false, ratioController.nextChangeInstant)
        } else {
            ratioController.applyRatio(newRatio, true, ratioController.nextChangeInstant)
        }
        ratioController.nextChangeInstant = false
    }
}
