package app.beauty.callback

import androidx.core.view.isVisible
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Shows the third label once the animation ends, and skips a null third label.
 */
class FadeInThirdListener(val observer: PanelStateObserver<*>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var secondaryLabel: TextView? = observer.controller.secondaryLabel
        if (secondaryLabel != null) {
            secondaryLabel.isVisible = true
        }
    }
}
