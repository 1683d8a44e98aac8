package app.beauty.callback

import android.util.Rational
import androidx.lifecycle.Observer

internal class RatioObserver2<T> constructor(private val controller: RatioController) : Observer<T> {
    override fun onChanged(value: T) {
        val newRatio = value as Rational
        val currentRatio = currentRatioOf(controller)
        // A NaN current ratio (0/0) means none has been applied yet. Only later changes pass true.
        if (currentRatio.isNaN) {
            applyRatio(controller, newRatio, false, controller.suppressNotify)
        } else {
            applyRatio(controller, newRatio, true, controller.suppressNotify)
        }
        // The suppress flag lasts for one change only.
        controller.suppressNotify = false
    }
}
