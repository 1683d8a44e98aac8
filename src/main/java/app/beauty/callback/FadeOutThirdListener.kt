package app.beauty.callback

import a.b.a.y
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Acts only after the animation ends, and skips a null third label.
 */
class FadeOutThirdListener(val active: PanelStateObserver) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var mLabelThrid: TextView? = active.panel.mLabelThrid
        if (mLabelThrid != null) {
            y.a(mLabelThrid, false)
        }
    }
}
