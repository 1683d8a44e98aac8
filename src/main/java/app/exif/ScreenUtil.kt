/*
 * Reads the display's full pixel size and its top inset, and sets the system UI flags for an
 * immersive, full-screen window.
 */
package app.exif

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Screen sizes in pixels and the immersive window setup shared by the activity and its dialogs.
 */
object ScreenUtil {

    private fun realMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = realMetrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = realMetrics(context).heightPixels

    /**
     * Height of the band at the top of the window taken by the status bar or a display cutout, 0
     * before the view is attached.
     */
    @JvmStatic
    fun getStatusBarHeight(view: View): Int {
        // rootWindowInsets is null until the view is attached to a window.
        val insets = view.rootWindowInsets ?: return 0
        var cutoutTop = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Display cutouts are reported only from Android P on. Earlier devices use the stable
            // inset alone.
            cutoutTop = insets.displayCutout?.safeInsetTop ?: 0
        }
        // The larger of the two wins: a 24 px status bar beside an 80 px cutout gives 80.
        return Math.max(cutoutTop, insets.stableInsetTop)
    }

    /**
     * Full screen: status and navigation bars hidden until swiped in, content laid out behind them.
     */
    @JvmStatic
    fun hideSystemUi(window: Window) {
        // With IMMERSIVE_STICKY, bars shown by a swipe hide again by themselves. The three LAYOUT
        // flags lay content out as if the bars were absent, so it does not jump when they come and
        // go.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
}
