/*
 * Clicks the view once before its next draw, then unregisters, using the view's current observer
 * if the stored one is dead; returning true lets drawing proceed.
 */
package app.beauty.ui

import android.view.View
import android.view.ViewTreeObserver

class ClickOnPreDrawListener(
        private val view: View,
        private val observer: ViewTreeObserver
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        view.performClick()
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this)
        }
        return true
    }
}
