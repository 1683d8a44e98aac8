/*
 * Copies each animation frame's Float value into the alpha of the holder's background view and
 * filter container, skipping whichever of them is null.
 */
package app.beauty.callback

import android.animation.ValueAnimator

class AlphaUpdateListener(private val holder: FilterPanelController) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        holder.backgroundView?.alpha = value
        holder.filterContainer?.alpha = value
    }
}
