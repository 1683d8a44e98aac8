package app.beauty.callback

import a.b.a.y
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Acts only after the animation ends, and skips a null first label.
 */
class FadeOutFirstListener(val active: PanelStateObserver) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        var mLabelFirst: TextView? = active.panel.mLabelFirst
        if (mLabelFirst != null) {
            y.a(mLabelFirst, false)
        }
    }
}
