package app.beauty.model

import android.view.View
import app.beauty.fragment.FirstRenderStartHandler
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.UnityViewFinder

class FirstRenderRunnable(val finder: UnityViewFinder) : Runnable {

    override fun run() {
        val listener = finder.onFirstRenderStartListener
        if (null != listener) {
            // The listener is the fragment's handler; its work is done here on that fragment
            val fragment: ViewFinderFragment = (listener as FirstRenderStartHandler).fragment
            val blackCoverView = fragment.getBlackCoverView()
            if (blackCoverView != null &&
                blackCoverView.getVisibility() ==
                View.VISIBLE
            ) {
                // Only while the black cover is still visible: each run adds one to the rotation
                // offset, and postValue may merge several quick posts into the latest value.
                fragment.setRotationOffset(fragment.getRotationOffset() + 1)
                fragment
                    .orientationLiveData
                    .postValue(fragment.getRotationOffset())
            }
        }
    }
}
