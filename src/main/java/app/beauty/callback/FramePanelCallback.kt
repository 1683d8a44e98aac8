package app.beauty.callback

import android.util.Rational

/**
 * Adapts a Kotlin lambda to RatioListener, passing all four arguments through unchanged.
 */
class FramePanelCallback constructor(private var callback: (Rational, Rational, Triple<Int, Int, Int>, Boolean) -> Unit) : RatioController.RatioListener {
    override fun onRatioChanged(old: Rational, now: Rational, framePanelHeight: Triple<Int, Int, Int>, titleVisible: Boolean) {
        callback.invoke(old, now, framePanelHeight, titleVisible)
    }
}
