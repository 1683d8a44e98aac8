package app.beauty.ui

/**
 * Told when the open beauty group closes; click handling casts it to PanelHideListener before use.
 */
interface SelectionListener {
    fun onSelected(previousPosition: Int, nextPosition: Int)
}
