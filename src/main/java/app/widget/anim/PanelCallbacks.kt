/*
 * One callback lets the viewfinder notify a panel without knowing its type.
 */
package app.widget.anim

/**
 * Told when the user taps the viewfinder.
 */
interface PanelCallbacks {
    fun onViewFinderTouched()
}
