/*
 * Adapts a FilterPanelController to FilterCallback and adds no members of its own.
 */
package app.beauty.callback

import app.beauty.ui.FilterCallback

class PanelHolderWrapper(val holder: FilterPanelController) : FilterCallback
