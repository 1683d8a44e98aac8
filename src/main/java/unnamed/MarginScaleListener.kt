/*
 * Applies each animation frame to the observer's controller image view. The animated "margin"
 * value becomes its bottom margin, and the "scale" value becomes both its X and Y scale. The
 * animator must supply properties with exactly those names, holding an Int and a Float.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.beauty.callback.PanelStateObserver

class MarginScaleListener(private val mode: Int, private val observer: Any) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // getAnimatedValue returns null for a property name the animator lacks, so this
                // non-null cast would throw.
                val margin = animation.getAnimatedValue("margin") as Int
                val scale = animation.getAnimatedValue("scale") as Float
                (observer as PanelStateObserver<*>).controller.imageView?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = margin
                }
                (observer as PanelStateObserver<*>).controller.imageView?.scaleX = scale
                (observer as PanelStateObserver<*>).controller.imageView?.scaleY = scale
            }
            1 -> {
                val margin = animation.getAnimatedValue("margin") as Int
                val scale = animation.getAnimatedValue("scale") as Float
                (observer as PanelStateObserver<*>).controller.imageView?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = margin
                }
                (observer as PanelStateObserver<*>).controller.imageView?.scaleX = scale
                (observer as PanelStateObserver<*>).controller.imageView?.scaleY = scale
            }
            else -> throw NullPointerException()
        }
    }
}
