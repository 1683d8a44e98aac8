/*
 * Implements PanelActionListener, holding the view finder fragment as a public property.
 */
package app.camera.viewfinder

import app.beauty.callback.PanelActionListener
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class ViewFinderPanelActionListener(val fragment: ViewFinderFragment) :
        PanelActionListener
