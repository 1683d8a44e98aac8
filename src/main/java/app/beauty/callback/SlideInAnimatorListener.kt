/*
 * Handles the start and end of the panel's show or hide animation. At the start, the container and
 * background are made visible so a fade-in can be seen. At the end, a fully transparent container
 * is treated as hidden and both views are set to gone. Otherwise, if no item is current, the
 * adapter's selected item is clicked, either directly or after a deferred scroll, and the
 * slide-makeup guide may be shown.
 */
package app.beauty.callback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import app.exif.ScreenUtil
import app.guidance.GuidanceItem
import app.guidance.GuidanceManager
import app.util.ByteOrderIo
import us.renbenix.perface.R

class SlideInAnimatorListener constructor(private var controller: BeautyPanel, var resources: Resources, var context: Context) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        controller.beautyContainer?.apply {
            // Alpha 0 at the end means the panel faded out; any other alpha counts as shown.
            if (alpha == 0f) {
                visibility = View.GONE
                controller.backgroundView?.visibility = View.GONE
            } else {
                if (controller.currentBeauty == null) {
                    if (controller.beautyList == null) {
                        // This return leaves onAnimationEnd, so the guide below is skipped as
                        // well.
                        return
                    }
                    // A null or negative position selects nothing.
                    val position = controller.beautyAdapter?.selectedPosition

                    // Select the adapter's current item, scrolling to it first when it is off screen
                    if (position != null && position >= 0) {
                        controller.beautyList?.findViewHolderForAdapterPosition(position)?.itemView?.run {
                            performClick()
                        } ?: controller.beautyList?.apply {
                            scrollToPosition(position)
                            viewTreeObserver.addOnPreDrawListener(ClickItemPreDrawListener(this, viewTreeObserver, this, position))
                        }

                    }
                }
                // The guide check runs at the end of each show, whether or not an item was clicked
                // above.
                if (GuidanceManager.tryConsumeAction("slide_makeup")) {
                    val item = GuidanceItem()
                    item.actionId = "slide_makeup"
                    item.text = this@SlideInAnimatorListener.resources.getString(R.string.guide_slide_makeup)

                    var location = IntArray(2)
                    // A null beautyList leaves the location at 0, 0.
                    controller.beautyList?.getLocationOnScreen(location)

                    val screenWidth = ScreenUtil.getScreenWidth(this@SlideInAnimatorListener.context)

                    // The anchor is at the screen's horizontal centre, 18 px below the list's top.
                    // For example, on a 1080 px screen with the list at y 1500, it is 540, 1518.
                    var anchor = PointF(screenWidth * 0.5f, location[1] + 18f)
                    item.anchor = anchor

                    var guideDrawable: Drawable = this@SlideInAnimatorListener.resources.getDrawable(R.drawable.ic_guide_slide, null)
                    val iconWidth = guideDrawable.intrinsicWidth
                    val iconHeight = guideDrawable.intrinsicHeight

                    // The icon is centred on the anchor and starts 28dp below it.
                    // For example, anchor x 540 and an 80 wide icon give 500..580.
                    val left = (anchor.x - iconWidth * 0.5f).toInt()
                    val top = (anchor.y + ByteOrderIo.dp2px(this@SlideInAnimatorListener.context, 28f)).toInt()
                    val right = (anchor.x + iconWidth * 0.5f).toInt()
                    val bottom = (anchor.y + ByteOrderIo.dp2px(this@SlideInAnimatorListener.context, 28f) + iconHeight).toInt()
                    guideDrawable.setBounds(left, top, right, bottom)
                    item.icon = guideDrawable
                    GuidanceManager.showAction(item)
                }
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        controller.beautyContainer?.apply {
            // Visibility is written only when it changes, and the background follows the
            // container.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                controller.backgroundView?.visibility = View.VISIBLE
            }
        }
    }
}
