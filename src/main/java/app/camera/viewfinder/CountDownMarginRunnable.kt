package app.camera.viewfinder

import android.view.ViewGroup
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.widget.CountDownNumberView

/**
 * Sets the countdown text's top margin when run. The margins argument is not kept.
 */
class CountDownMarginRunnable(val topMargin: Int, val fragment: ViewFinderFragment, margins: Triple<*, *, *>) : Runnable {
    override fun run() {
        val text = fragment.view!!.findViewById<CountDownNumberView>(R.id.countDownText)
        (text.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
    }
}
