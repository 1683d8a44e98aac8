package app.beauty.callback

import a.b.a.y
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Passes true once the animation ends, and skips a null third label.
 */
class FadeInThirdListener(val active: PanelStateObserver) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var mLabelThrid: TextView? = active.panel.mLabelThrid
        if (mLabelThrid != null) {
            y.a(mLabelThrid, true)
        }
    }
}
