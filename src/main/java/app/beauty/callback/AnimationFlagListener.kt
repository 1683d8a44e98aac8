/*
 * Marks the bound FramePanelController's animation as finished by setting animationFinished to
 * true when an animation ends or is cancelled; start and repeat events change nothing.
 */
package app.beauty.callback

import android.animation.Animator

class AnimationFlagListener(private val controller: FramePanelController) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator?) {
        controller.animationFinished = true
    }

    override fun onAnimationStart(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        controller.animationFinished = true
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
