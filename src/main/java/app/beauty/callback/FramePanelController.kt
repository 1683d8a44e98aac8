/*
 * Holds the frame panel's views and layout state, and switches them between a light and a dark
 * look and between a collapsed and an expanded layout. bind must run first: until then the view
 * fields stay null, and setPanelVisible, updateDrawables and animateMargin change no views. Ratio
 * changes set darkMode and swap icons, text colors and the image drawable. setPanelVisible sets
 * collapsed, scale and marginBottom, then animateMargin moves the image's bottom margin through
 * marginAnimator while scaling the image and the Lottie view. LoadErrorObserver and
 * PanelStateObserver also read this shared state.
 */
package app.beauty.callback

import android.animation.ValueAnimator
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.beauty.main.MainModel
import app.resources.StringResources
import app.widget.frame.CircleFocusDrawable
import com.airbnb.lottie.LottieAnimationView
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication

class FramePanelController(mainModel: MainModel) : RatioController.RatioListener {

    override fun onRatioChanged(oldRatio: Rational, newRatio: Rational, sizes: Triple<Int, Int, Int>, instant: Boolean) {
        // Dark when the second height exceeds the third, e.g. (_, 900, 600) turns dark; equal
        // heights do not.
        darkMode = sizes.second > sizes.third
        updateDrawables()
    }

    /**
     * Expects the views in this order: primary TextView, ImageView, secondary TextView,
     * LottieAnimationView. A wrong type throws ClassCastException, and fewer than four entries
     * throw an index error.
     */
    fun bind(views: Array<View>, bgView: View) {
        val primaryLabel = views[0] as TextView
        val imageView = views[1] as ImageView
        val secondaryLabel = views[2] as TextView
        lottieView = views[3] as LottieAnimationView

        val context = views[0].context
        context.apply {
            marginBottom = resources.getDimensionPixelOffset(R.dimen.frame_label_margin_top)
            // Each bind call adds another BottomMarginUpdater, so binding twice makes one animator
            // drive both sets of views.
            marginAnimator.addUpdateListener(BottomMarginUpdater(primaryLabel, imageView, secondaryLabel))
            marginAnimator.duration = 250L
        }

        this.primaryLabel = primaryLabel
        this.imageView = imageView
        this.secondaryLabel = secondaryLabel
        // Gives the ring the white color resource, the normal stroke and the normal radius,
        // invalidating after each change; the dot size is reassigned only when it differs.
        this.ringDrawable.apply {
            val res = context.resources
            val color = res.getColor(R.color.white)
            this.color = color
            paint.color = color
            invalidateSelf()
            val strokeWidth = res.getDimension(R.dimen.frame_label_normal_stroke)
            this.strokeWidth = strokeWidth
            paint.strokeWidth = strokeWidth
            invalidateSelf()
            radius = res.getDimension(R.dimen.frame_label_normal_radius)
            invalidateSelf()
            val dotRadius = res.getDimension(R.dimen.frame_label_normal_dot)
            if(dotRadius != dotSize) {
                dotSize = dotRadius
                invalidateSelf()
            }
        }
    }

    fun setPanelVisible(visible: Boolean) {
        imageView?.apply {
            val resources = context.resources
            if(visible) {
                collapsed = true
                primaryLabel?.visibility = View.GONE
                secondaryLabel?.visibility = View.GONE
                // The collapsed scale is the normal width over the tiny width; for example, 48px
                // over 32px gives 1.5.
                scale = resources.getDimension(R.dimen.frame_label_normal_width)/resources.getDimension(R.dimen.frame_label_tiny_width)
                marginBottom = resources.getDimensionPixelOffset(R.dimen.frame_label_tiny_drawable)
            } else {
                collapsed = false
                primaryLabel?.visibility = View.VISIBLE
                secondaryLabel?.visibility = View.VISIBLE
                scale = 1f
                marginBottom = resources.getDimensionPixelOffset(R.dimen.frame_label_margin_top)
            }
            // Animates from the image's current bottom margin, or from 0 when its params carry no
            // margins, to the new marginBottom.
            animateMargin((layoutParams?.let { (it as? ViewGroup.MarginLayoutParams)?.bottomMargin }?:0), marginBottom)
        }

    }

    /**
     * These drawables load from the application instance when the controller is constructed, so
     * that instance must already exist.
     */
    val primaryLightIcon = PerfaceApplication.getInstance().getDrawable(R.drawable.ic_crop_1_1)
    val primaryDarkIcon = PerfaceApplication.getInstance().getDrawable(R.drawable.ic_crop_9_16)

    val ringDrawable = CircleFocusDrawable()

    val lightImage = PerfaceApplication.getInstance().getDrawable(R.drawable.ic_tv_frame)

    val secondaryLightIcon = PerfaceApplication.getInstance().getDrawable(R.drawable.ic_frame_tiny)
    val secondaryDarkIcon = PerfaceApplication.getInstance().getDrawable(R.drawable.ic_frame_2)

    /**
     * Dark mode shows the selected ring and the dark icons with the widget text color; light mode
     * shows lightImage and the light icons with the button text color.
     */
    fun updateDrawables() {
        if(darkMode) {
            primaryLabel?.setCompoundDrawablesWithIntrinsicBounds(null, primaryDarkIcon, null, null)
            primaryLabel?.let { StringResources.setTextColor(R.color.screen_camera_widget_text, it) }
            ringDrawable.setSelected(true)
            imageView?.setImageDrawable(ringDrawable)
            secondaryLabel?.setCompoundDrawablesWithIntrinsicBounds(null, secondaryDarkIcon, null, null)
            secondaryLabel?.let { StringResources.setTextColor(R.color.screen_camera_widget_text, it) }
        } else {
            primaryLabel?.setCompoundDrawablesWithIntrinsicBounds(null, primaryLightIcon, null, null)
            primaryLabel?.let { StringResources.setTextColor(R.color.screen_camera_button_text, it) }
            imageView?.setImageDrawable(lightImage)
            secondaryLabel?.setCompoundDrawablesWithIntrinsicBounds(null, secondaryLightIcon, null, null)
            secondaryLabel?.let { StringResources.setTextColor(R.color.screen_camera_button_text, it) }
        }
    }

    fun animateMargin(startMargin:Int, endMargin:Int) {
        // While marginAnimator runs, the whole request, scaling included, is dropped rather than
        // queued, even though the caller has already updated collapsed, scale and marginBottom.
        if(!marginAnimator.isRunning) {
            marginAnimator.setIntValues(startMargin, endMargin)
            imageView?.apply {
                // The image and the Lottie view scale only when the image's current scaleX differs
                // from the target, over the same 250 ms as the margin.
                if (scaleX != scale) {
                    animate().apply {
                        scaleX(scale)
                        scaleY(scale)
                        duration = 250L
                    }.start()
                    lottieView?.animate()?.apply {
                        scaleX(scale)
                        scaleY(scale)
                        duration = 250L
                        start()
                    }
                }
            }
            marginAnimator.start()
        }
    }

    var imageView: ImageView? = null

    var collapsed = false
    var darkMode = false
    var marginBottom = 0
    var primaryLabel: TextView? = null
    var scale = 1f
    var secondaryLabel: TextView? = null
    var lottieView: LottieAnimationView? = null
    val marginAnimator = ValueAnimator()
    /**
     * Starts as true and is set to true again by AnimationFlagListener when an animation ends or
     * is cancelled.
     */
    var animationFinished = true
}
