package app.beauty.callback

import androidx.core.view.isVisible
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Passes true once the animation ends, and skips a null first label.
 */
class FadeInFirstListener(val active: PanelStateObserver<*>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var mLabelFirst: TextView? = active.controller.primaryLabel
        if (mLabelFirst != null) {
            mLabelFirst.isVisible = true
        }
    }
}
