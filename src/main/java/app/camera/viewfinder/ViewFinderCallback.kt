/*
 * Color selection marker that only keeps a view finder fragment reference.
 */
package app.camera.viewfinder

import app.beauty.model.ColorSelectionMarker
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class ViewFinderCallback(val fragment: ViewFinderFragment) : ColorSelectionMarker {
}
