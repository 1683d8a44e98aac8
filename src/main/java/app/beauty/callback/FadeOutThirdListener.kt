package app.beauty.callback

import androidx.core.view.isVisible
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Acts only after the animation ends, and skips a null third label.
 */
class FadeOutThirdListener(val active: PanelStateObserver<*>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var mLabelThrid: TextView? = active.controller.secondaryLabel
        if (mLabelThrid != null) {
            mLabelThrid.isVisible = false
        }
    }
}
