package app.beauty.callback

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Every frame sets the same bottom margin on the icon and both text views, so they move together.
 */
class MarginUpdateListener(
    val icon: ImageView,
    val titleView: TextView,
    val subtitleView: TextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val iconParams = icon.layoutParams as ViewGroup.MarginLayoutParams
        val titleParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
        val subtitleParams = subtitleView.layoutParams as ViewGroup.MarginLayoutParams
        // The driving animator must produce ints, because a float value would fail this cast.
        val margin = animator.animatedValue as Int
        iconParams.bottomMargin = margin
        // Reassigning layoutParams requests a new layout; editing the margin alone does not.
        icon.layoutParams = iconParams
        titleParams.bottomMargin = margin
        titleView.layoutParams = titleParams
        subtitleParams.bottomMargin = margin
        subtitleView.layoutParams = subtitleParams
    }
}
