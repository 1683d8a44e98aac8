/*
 * Animation callback that, at animation end, sets the more button on the given dismiss listener's
 * topBar to the static ic_top_more_dark image.
 */
package app.beauty.model

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import us.renbenix.perface.R

class MoreIconResetCallback(private val popupListener: MorePopupDismissListener) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable?) {
        popupListener.topBar.findViewById<AppCompatImageView>(R.id.btMore).setImageResource(R.drawable.ic_top_more_dark)
    }
}
