/*
 * Links the countdown LiveData to the viewfinder's views. On each change the view is looked up
 * again in the fragment's current view, so no view reference is kept between changes.
 */
package app.camera.viewfinder

import androidx.lifecycle.Observer
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView
import us.renbenix.widget.CountDownNumberView

/**
 * Kind 0 follows the countdown setting and gives the countdown view its number (0 when unset).
 * Kind 1 follows the countdown's status: the top bar fades out while it counts (1) and back in
 * when it is cancelled (3).
 */
class CountDownObserver(private val kind: Int, private val fragment: ViewFinderFragment) : Observer<Int> {
    override fun onChanged(value: Int?) {
        // Changes that arrive while the fragment has no view are dropped.
        val view = fragment.view ?: return
        if (kind == 0) {
            // A null setting shows 0, so an unset countdown reads as no countdown.
            view.findViewById<CountDownNumberView>(R.id.countDownText).setNumber(value ?: 0)
        } else {
            val topBar = view.findViewById<CameraTopBarView>(R.id.topBarView)
            // Any other status leaves the top bar as it is.
            when (value) {
                CountDownNumberView.STATUS_START -> topBar.fadeOut()
                CountDownNumberView.STATUS_CANCEL -> topBar.fadeIn()
            }
        }
    }
}
