package app.beauty.ui

/**
 * Marker interface that declares no members.
 */
interface OnPanelEvent
