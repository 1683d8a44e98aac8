/*
 * Maps each animated Float value onto the panel: it becomes the alpha of the background and the
 * container, and it drives two horizontal offsets.
 */
package app.beauty.callback

import android.animation.ValueAnimator

class AlphaSlideAnimatorListener constructor(private var controller: BeautyPanel) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        controller.backgroundView?.alpha = progress
        controller.beautyContainer?.alpha = progress
        // At progress 0 the list sits 120 px to the right and the reset button 120 px to the left;
        // at 1 both rest at 0.
        controller.beautyList?.translationX = 120 * (1 - progress)
        controller.resetButton?.translationX = 120 * (progress - 1)
    }
}
