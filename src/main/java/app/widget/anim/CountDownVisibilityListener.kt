/*
 * Shows the countdown view when its animation starts and sets it GONE when it ends. A cancelled
 * ValueAnimator also reaches onAnimationEnd.
 */
package app.widget.anim

import android.animation.Animator
import android.view.View
import us.renbenix.widget.CountDownNumberView

class CountDownVisibilityListener(val view: CountDownNumberView) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }
}
