/*
 * When the popup is dismissed, this disables the top bar's back callback, records the dismissal
 * time in milliseconds, and plays a closing animated vector on the more button, picked by
 * lightMode. Only the dark variant registers MoreIconResetCallback, which swaps in the static dark
 * icon once the animation ends.
 */
package app.beauty.model

import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import us.renbenix.perface.R
import us.renbenix.perface.ui.view.CameraTopBarView

class MorePopupDismissListener(val topBar: CameraTopBarView) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        topBar.backPressedCallback?.isEnabled = false
        topBar.popwindowDissmissTime = System.currentTimeMillis()
        if (topBar.lightMode) {
            val drawable = AnimatedVectorDrawableCompat.create(topBar.context, R.drawable.more_close_light)
            topBar.findViewById<AppCompatImageView>(R.id.btMore).setImageDrawable(drawable)
            drawable!!.start()
        } else {
            val drawable = AnimatedVectorDrawableCompat.create(topBar.context, R.drawable.more_close_dark)
            topBar.findViewById<AppCompatImageView>(R.id.btMore).setImageDrawable(drawable)
            drawable!!.registerAnimationCallback(MoreIconResetCallback(this@MorePopupDismissListener))
            drawable.start()
        }
    }
}
