/*
 * Hides the view on its next pre-draw, then unregisters itself, using the view's current
 * ViewTreeObserver when the stored one is dead; returning true lets that frame draw.
 */
package app.camera.viewfinder

import android.view.View
import android.view.ViewTreeObserver

class HideViewOnPreDrawListener(
    private val view: View,
        private val observer: ViewTreeObserver)
    : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            view.setVisibility(View.GONE)
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(this)
            } else {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }
