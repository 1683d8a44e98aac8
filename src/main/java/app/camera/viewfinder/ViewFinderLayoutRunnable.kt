/*
 * Runs on the view's queue after a ratio change and pins the view finder container to all four
 * sides of viewFinderRoot. Width and height are 0, which in ConstraintLayout means
 * match-constraints, so the container fills the space between the given top and bottom margins.
 * Reassigning layoutParams applies the new layout.
 */
package app.camera.viewfinder

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import us.renbenix.perface.R

class ViewFinderLayoutRunnable(
        private val parent: AspectRatioChangeListener,
        private val topMargin: Int,
        private val bottomMargin: Int
    ): Runnable {
        override fun run() {
            val viewFinderContainer = parent.fragment.view!!.findViewById<FrameLayout>(R.id.viewFinderContainer)
            val layoutParams = viewFinderContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = 0
            layoutParams.height = 0
            layoutParams.startToStart = R.id.viewFinderRoot
            layoutParams.endToEnd = R.id.viewFinderRoot
            layoutParams.topToTop = R.id.viewFinderRoot
            layoutParams.topMargin = topMargin
            layoutParams.bottomToBottom = R.id.viewFinderRoot
            layoutParams.bottomMargin = bottomMargin
            viewFinderContainer.layoutParams = layoutParams
            
        }
    }
