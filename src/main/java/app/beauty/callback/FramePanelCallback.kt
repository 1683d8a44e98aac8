/*
 * Adapts a lambda to RatioController.RatioListener, forwarding both ratios, the size triple and
 * the instant flag in order.
 */
package app.beauty.callback

import android.util.Rational

class FramePanelCallback constructor(private var callback: (Rational, Rational, Triple<Int, Int, Int>, Boolean) -> Unit) : RatioController.RatioListener {
    override fun onRatioChanged(oldRatio: Rational, newRatio: Rational, sizes: Triple<Int, Int, Int>, instant: Boolean) {
        callback.invoke(oldRatio, newRatio, sizes, instant)
    }
}
