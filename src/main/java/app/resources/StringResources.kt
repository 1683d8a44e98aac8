/*
 * Looks up strings through the application instance and colours text from resource ids.
 */
package app.resources

import android.widget.TextView
import us.renbenix.perface.base.PerfaceApplication

object StringResources {

    @JvmStatic
    fun getString(resId: Int): String = PerfaceApplication.getInstance().getString(resId)

    @JvmStatic
    fun setTextColor(colorResId: Int, textView: TextView) {
        // Context.getColor needs API 23 or newer and resolves the colour with the view context's
        // theme.
        textView.setTextColor(textView.context.getColor(colorResId))
    }
}
