/*
 * Hides the controller's secondary label when the animation ends and skips a null label, the
 * counterpart of FadeInThirdListener.
 */
package app.beauty.callback

import androidx.core.view.isVisible
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

class FadeOutThirdListener(val observer: PanelStateObserver<*>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var secondaryLabel: TextView? = observer.controller.secondaryLabel
        if (secondaryLabel != null) {
            secondaryLabel.isVisible = false
        }
    }
}
