package app.beauty.callback

import androidx.core.view.isVisible
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Acts only after the animation ends, and skips a null first label.
 */
class FadeOutFirstListener(val active: PanelStateObserver<*>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var mLabelFirst: TextView? = active.controller.primaryLabel
        if (mLabelFirst != null) {
            mLabelFirst.isVisible = false
        }
    }
}
