package app.beauty.ui

/**
 * A marker type with no members; click handling casts it to PanelHideListener before use.
 */
interface SelectionListener
