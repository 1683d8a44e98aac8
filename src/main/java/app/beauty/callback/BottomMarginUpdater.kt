/*
 * Copies an animator's current Int value into the bottom margin of two labels and an image, so all
 * three move together while it runs. The animator must produce Int values and each view must have
 * margin layout params, or the casts throw. Reassigning layoutParams on every frame requests a new
 * layout each time.
 */
package app.beauty.callback

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Keeps both labels and the image on a single shared bottom margin during the animation.
 */
class BottomMarginUpdater(val primaryLabel: TextView, val imageView: ImageView, val secondaryLabel: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val margin = animation.getAnimatedValue() as Int

        val primaryLabelParams = primaryLabel.layoutParams as ViewGroup.MarginLayoutParams
        primaryLabelParams.bottomMargin = margin
        primaryLabel.layoutParams = primaryLabelParams

        var imageParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
        imageParams.bottomMargin = margin
        imageView.layoutParams = imageParams

        var secondaryLabelParams = secondaryLabel.layoutParams as ViewGroup.MarginLayoutParams
        secondaryLabelParams.bottomMargin = margin
        secondaryLabel.layoutParams = secondaryLabelParams
    }
}
