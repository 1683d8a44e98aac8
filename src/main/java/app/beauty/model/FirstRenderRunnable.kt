package app.beauty.model

import android.view.View
import app.camera.viewfinder.ViewFinderCallback
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.UnityViewFinder

class FirstRenderRunnable(val finder: UnityViewFinder) : Runnable {

    override fun run() {
        val listener = finder.onFirstRenderStartListener
        if (null != listener) {
            // The listener is the fragment's handler; its work is done here on that fragment
            val fragment: ViewFinderFragment = (listener as ViewFinderCallback).fragment
            val blackCoverView = fragment.blackCoverView
            if (blackCoverView != null &&
                blackCoverView.getVisibility() ==
                View.VISIBLE
            ) {
                // Only while the black cover is still visible: each run adds one to the step
                // count, and postValue may merge several quick posts into the latest value.
                fragment.coverStepCount = fragment.coverStepCount + 1
                fragment
                    .coverStepLive
                    .postValue(fragment.coverStepCount)
            }
        }
    }
}
