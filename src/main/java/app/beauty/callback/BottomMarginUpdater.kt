package app.beauty.callback

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Keeps the subtitle, title and third view on a single shared bottom margin during the animation.
 */
class BottomMarginUpdater(val subTitle: TextView, val titleView: ImageView, val bottomMarginView: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, otherwise this cast throws.
        val margin = animation.getAnimatedValue() as Int

        val subTitleParams = subTitle.layoutParams as ViewGroup.MarginLayoutParams
        subTitleParams.bottomMargin = margin
        // The params are reassigned so each view picks up the new margin.
        subTitle.layoutParams = subTitleParams

        var titleParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
        titleParams.bottomMargin = margin
        titleView.layoutParams = titleParams

        var bottomMarginParams = bottomMarginView.layoutParams as ViewGroup.MarginLayoutParams
        bottomMarginParams.bottomMargin = margin
        bottomMarginView.layoutParams = bottomMarginParams
    }
}
