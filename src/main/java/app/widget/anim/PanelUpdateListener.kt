/*
 * Copies the animator's "upper" and "lower" Float values into the panel on every frame and redraws
 * it. The animator must define both named values.
 */
package app.widget.anim

import android.animation.ValueAnimator
import us.renbenix.widget.PictureFramePanel

class PanelUpdateListener(val panel: PictureFramePanel) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
            panel.upperValue = animation.getAnimatedValue("upper") as Float
            panel.lowerValue = animation.getAnimatedValue("lower") as Float
            panel.invalidate()
    }
}
