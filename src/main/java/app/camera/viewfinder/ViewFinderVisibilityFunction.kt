/*
 * Ratio-change callback that shows the fragment's black cover view over the view finder container,
 * adding it to the container if needed.
 */
package app.camera.viewfinder

import android.util.Rational
import android.view.View
import android.widget.FrameLayout
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class ViewFinderVisibilityFunction(private val fragment: ViewFinderFragment) : (Rational, Rational, Triple<Int?, Int?, Int?>, Boolean) -> Unit {
    override fun invoke(oldRatio: Rational, newRatio: Rational, sizes: Triple<Int?, Int?, Int?>, instant: Boolean) {
        // A NaN old ratio, such as 0/0, leaves the cover untouched.
        if (!oldRatio.isNaN()) {
            val view = fragment.blackCoverView
            if (view != null) {
                // The view is attached only when it has no parent, because adding a view that
                // already has a parent throws.
                if (view.parent == null) {
                    val container = fragment.view!!.findViewById<FrameLayout>(R.id.viewFinderContainer)
                    container.addView(view)
                }
                view.visibility = View.VISIBLE
            }
        }
    }
}
