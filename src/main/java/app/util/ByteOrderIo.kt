/*
 * Converts dp to pixels: 10 dp at density 2.75 is 27.5, and adding 0.5 before truncation gives 28.
 */
package app.util

import android.content.Context

object ByteOrderIo {

    /**
     * Density-independent pixels to pixels, rounded.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
