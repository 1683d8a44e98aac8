/*
 * currentPage holds the simple class name of the last attached fragment until detach sets it back
 * to null.
 */
package us.renbenix.perface.tracker

import androidx.fragment.app.Fragment

/**
 * The page analytics: which screen is shown now. Nothing is sent anywhere.
 */
object PageTracker {
    var currentPage: String? = null
        private set

    fun attach(fragment: Fragment) {
        currentPage = fragment.javaClass.simpleName
    }

    fun detach() {
        currentPage = null
    }
}
