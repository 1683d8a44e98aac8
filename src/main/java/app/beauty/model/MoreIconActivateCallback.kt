/*
 * Animation callback that, once an animation ends, sets the top bar's more button to the static
 * ic_top_more_open_dark image, whichever drawable ended.
 */
package app.beauty.model

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import us.renbenix.perface.R
import us.renbenix.perface.ui.view.CameraTopBarView

class MoreIconActivateCallback(private val topBar: CameraTopBarView) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable?) {
        topBar.findViewById<AppCompatImageView>(R.id.btMore).setImageResource(R.drawable.ic_top_more_open_dark)
    }
}
