/*
 * Links panel animations to the view finder fragment reached through the panel's frameCallback. On
 * start, it attaches the fragment's black cover view if needed and shows it. On end, it increments
 * the fragment's cover step count and posts the new count to its LiveData. When frameCallback is
 * null, both callbacks do nothing.
 */
package app.widget.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import app.camera.viewfinder.ViewFinderHolder
import us.renbenix.perface.R
import us.renbenix.widget.PictureFramePanel

class PanelAnimatorListener(val panel: PictureFramePanel) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        panel.frameCallback?.apply {
            // The cast throws a ClassCastException if frameCallback is not a ViewFinderHolder.
            val fragment = (this as ViewFinderHolder).fragment
            // Each finished animation adds one to the step count and publishes it.
            fragment.coverStepCount = fragment.coverStepCount + 1
            fragment.coverStepLive.postValue(fragment.coverStepCount)
        }

    }

    override fun onAnimationStart(animation: Animator) {
        panel.frameCallback?.apply {
            val holder = this as ViewFinderHolder
            holder.fragment.blackCoverView?.apply {
                // The view is added only while it has no parent, because addView throws for a
                // child that already has one.
                if (parent == null) {
                    (holder.fragment.view!!.findViewById<View>(R.id.viewFinderContainer) as FrameLayout).addView(this)
                }
                this.visibility = View.VISIBLE

            }
        }
    }
}
