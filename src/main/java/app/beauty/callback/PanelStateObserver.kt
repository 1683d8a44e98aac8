/*
 * Drives the frame panel through a countdown's states by observing an Int status and applying it
 * to the shared FramePanelController. Start fades the labels out, grows the image to full scale at
 * the expanded margin and shows the filled ring. Cancel reverses this, returning to the
 * controller's own margin, scale and drawable. Finish only unfills the ring and restores label
 * alpha. Each transition builds its own ValueAnimator, so the controller's marginAnimator guard
 * does not hold it back and it can overlap a running one.
 */
package app.beauty.callback

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import unnamed.MarginScaleListener
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.widget.CountDownNumberView

class PanelStateObserver<T>(val controller: FramePanelController) : Observer<T> {
    override fun onChanged(value: T) {
        // A non-Int value throws here; null or any other status matches no branch and is ignored.
        val status = value as Int?
        when (status) {
            // fade the labels in and bring the image back to the controller's margin and scale
            CountDownNumberView.STATUS_CANCEL -> {
                controller.apply {
                    if(!collapsed) {
                        // Labels fade in only when the panel is expanded and they are not already
                        // visible; the ViewPropertyAnimator starts on the next frame without an
                        // explicit start().
                        if (primaryLabel?.visibility != View.VISIBLE) primaryLabel?.animate()?.alpha(1f)?.setListener(FadeInFirstListener(this@PanelStateObserver))?.setDuration(250L)
                    }
                    if(!collapsed) {
                        if (secondaryLabel?.visibility != View.VISIBLE) secondaryLabel?.animate()?.alpha(1f)?.setListener(FadeInThirdListener(this@PanelStateObserver))?.setDuration(250L)
                    }
                    // Starts from the image's current bottom margin, or from 0 when its layout
                    // params carry no margins.
                    val startMargin = (imageView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:0
                    ValueAnimator().apply {
                        setValues(PropertyValuesHolder.ofInt("margin", startMargin, marginBottom),
                                PropertyValuesHolder.ofFloat("scale", imageView?.scaleX?:1f,scale))
                        addUpdateListener(MarginScaleListener(1,this@PanelStateObserver))
                        duration = 250L
                    }.start()
                    // Chooses the image drawable the same way updateDrawables does, but leaves
                    // label icons and text colors as they are.
                    ringDrawable.setFilled(false)
                    if (darkMode) {
                        imageView?.setImageDrawable(ringDrawable)
                    } else {
                        imageView?.setImageDrawable(lightImage)
                    }
                }
            }
            // fade the labels out and move the image to the panel margin at full scale
            CountDownNumberView.STATUS_START -> {
                controller.apply {
                    if(!collapsed) primaryLabel?.apply {
                        if(visibility == View.VISIBLE) {
                            animate().alpha(0f).setListener(FadeOutFirstListener(this@PanelStateObserver)).setDuration(250L)
                        }
                    }
                    if(!collapsed) secondaryLabel?.apply {
                        if(visibility == View.VISIBLE) {
                            animate().alpha(0f).setListener(FadeOutThirdListener(this@PanelStateObserver)).setDuration(250L)
                        }
                    }
                    // The expanded margin is used only as this animation's target;
                    // controller.marginBottom is not changed, so cancel can return to it.
                    val expandedMargin = PerfaceApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.frame_panel_expanded_margin)
                    ValueAnimator().apply {
                        val startMargin = (imageView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:0
                        setValues(PropertyValuesHolder.ofInt("margin", startMargin, expandedMargin),PropertyValuesHolder.ofFloat("scale", imageView?.scaleX?:1f,1f))
                        addUpdateListener(MarginScaleListener(0,this@PanelStateObserver))
                        duration = 250L
                    }.start()
                    // The ring is filled in this state and its selection follows darkMode.
                    ringDrawable.setFilled(true)
                    ringDrawable.setSelected(darkMode)
                    imageView?.setImageDrawable(ringDrawable)
                }
            }
            // reset the ring and make the labels opaque again
            CountDownNumberView.STATUS_FINISH -> {
                controller.ringDrawable.setFilled(false)
                // Only alpha is reset here; visibility is not touched.
                controller.primaryLabel?.alpha = 1f
                controller.secondaryLabel?.alpha = 1f
            }
        }
    }
}
