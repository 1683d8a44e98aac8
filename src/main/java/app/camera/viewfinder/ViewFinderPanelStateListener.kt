/*
 * Implements PanelStateListener with the view finder fragment kept as a property.
 */
package app.camera.viewfinder

import app.beauty.callback.PanelStateListener
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class ViewFinderPanelStateListener(val fragment: ViewFinderFragment) :
    PanelStateListener
