/*
 * Shows the frame panel's error state whenever the observed value is not true. It puts the error
 * and retry texts on the controller's labels, refreshes their drawables, animates the image back
 * to the controller's bottom margin, then runs onDone.
 */
package app.beauty.callback

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import us.renbenix.perface.R

class LoadErrorObserver<T>(val controller: FramePanelController, val onDone: (() -> Unit)?) : Observer<T> {
    override fun onChanged(value: T) {
        // The value is cast to Boolean?, so false and null both count as failure; a true value
        // does nothing.
        if (value as Boolean? != true) {
            if(controller.collapsed) {
                controller.primaryLabel?.visibility = View.GONE
                controller.secondaryLabel?.visibility = View.GONE
            } else {
                controller.primaryLabel?.isVisible = true
                controller.secondaryLabel?.isVisible = true
            }
            controller.primaryLabel?.setText(R.string.screen_frame_panel_calculating_error)
            controller.secondaryLabel?.setText(R.string.screen_frame_panel_calculating_retry)
            controller.updateDrawables()
            controller.imageView?.let {
                val startMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:0
                controller.animateMargin(startMargin, controller.marginBottom)
            }
            onDone?.invoke()
        }
    }
}
