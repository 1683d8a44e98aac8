/*
 * Animator listener that toggles the top bar's visibility around fades by checking alpha at the
 * start and end of the animation.
 */
package app.beauty.model

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import us.renbenix.perface.ui.view.CameraTopBarView

class TopBarFadeListener(private val topBar: CameraTopBarView) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator?) {
        if (topBar.alpha == 0f) topBar.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator?) {
        // Alpha 0 at the end means a fade-out finished, so the bar is hidden. Alpha 0 at the start
        // means a fade-in is beginning, so the bar is shown first.
        if (topBar.alpha == 0f) topBar.visibility = View.INVISIBLE
    }
}
