package app.beauty.callback

import app.beauty.ui.PanelEventListener

/**
 * Declares no members, so it relies entirely on PanelEventListener's defaults.
 */
class PanelEventAdapter constructor(private var controller: BeautyPanel) : PanelEventListener
