/*
 * Turns this view into a full-screen flash: showFlash shows it, forces the host window to full
 * brightness, and posts a FlashWhiteRunnable holding this view to run 700 ms later on the calling
 * thread's looper. hideFlash hides the view and hands brightness back to the system.
 */
package us.renbenix.perface.ui.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.beauty.model.FlashWhiteRunnable

class FlashWhiteView : TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun showFlash() {
        visibility = View.VISIBLE
        // The view's context must be an Activity; any other context throws ClassCastException
        // here.
        val window = (context as Activity).window
        val params = window.attributes
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = params
        Handler().postDelayed(FlashWhiteRunnable(this), 700)
    }

    companion object {
        @JvmStatic
        fun hideFlash(v: FlashWhiteView) {
            v.visibility = View.GONE
            val window = (v.context as Activity).window
            val params = window.attributes
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            window.attributes = params
        }
    }
}
