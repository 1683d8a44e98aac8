package app.camera.viewfinder

import androidx.lifecycle.Observer
import app.beauty.main.MainModel
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class ViewFinderStateObserver(
    private val fragment: ViewFinderFragment,
    viewModel: MainModel
) : Observer<Int> {
        override fun onChanged(status: Int?) {
            // Only status 2 acts. It clears the step count and hides the black cover on its
            // next draw, which is forced after 420 ms.
            if (status == 2) {
                fragment.coverStepCount = 0
                fragment.blackCoverView?.also {
                    it.postInvalidateDelayed(420)
                    val viewTreeObserver = it.viewTreeObserver
                    val listener = HideViewOnPreDrawListener(it, viewTreeObserver)
                    viewTreeObserver.addOnPreDrawListener(listener)
                }
            }
        }
    }
