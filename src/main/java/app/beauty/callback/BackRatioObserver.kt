/*
 * Hands each back-camera ratio from LiveData to RatioController.applyRatio, together with the
 * controller's one-shot nextChangeInstant flag, and clears that flag after every change.
 */
package app.beauty.callback

import android.util.Rational
import androidx.lifecycle.Observer

internal class BackRatioObserver<T> constructor(private val controller: RatioController) : Observer<T> {
    override fun onChanged(value: T) {
        // The unchecked cast throws for any value that is not a Rational, null included.
        val newRatio = value as Rational
        val currentRatio = controller.currentRatio
        // A NaN current ratio (0/0) means none has been applied yet. Only later changes pass true.
        if (currentRatio.isNaN) {
            controller.applyRatio(newRatio, false, controller.nextChangeInstant)
        } else {
            controller.applyRatio(newRatio, true, controller.nextChangeInstant)
        }
        // nextChangeInstant lasts for one change only.
        controller.nextChangeInstant = false
    }
}
