/*
 * Hides the controller's primary label when the animation ends and skips a null label, the
 * counterpart of FadeInFirstListener.
 */
package app.beauty.callback

import androidx.core.view.isVisible
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

class FadeOutFirstListener(val observer: PanelStateObserver<*>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var primaryLabel: TextView? = observer.controller.primaryLabel
        if (primaryLabel != null) {
            primaryLabel.isVisible = false
        }
    }
}
