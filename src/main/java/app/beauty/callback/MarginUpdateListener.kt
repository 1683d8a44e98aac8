/*
 * Applies an animator's current value as a bottom margin. The animated value must be an Int, so
 * the animator has to be driven with int values, such as from setIntValues.
 */
package app.beauty.callback

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Every frame sets the same bottom margin on the shutter and both text views, so they move together.
 */
class MarginUpdateListener(
    val shutterView: ImageView,
    val discardView: TextView,
    val shareView: TextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val shutterParams = shutterView.layoutParams as ViewGroup.MarginLayoutParams
        val discardParams = discardView.layoutParams as ViewGroup.MarginLayoutParams
        val shareParams = shareView.layoutParams as ViewGroup.MarginLayoutParams
        val margin = animator.animatedValue as Int
        shutterParams.bottomMargin = margin
        // Reassigning layoutParams requests a new layout; changing the margin field alone would
        // not move the view.
        shutterView.layoutParams = shutterParams
        discardParams.bottomMargin = margin
        discardView.layoutParams = discardParams
        shareParams.bottomMargin = margin
        shareView.layoutParams = shareParams
    }
}
