/*
 * Frame callback that only holds a view finder fragment reference.
 */
package app.camera.viewfinder

import app.widget.anim.FrameCallback
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class ViewFinderHolder(val fragment: ViewFinderFragment) : FrameCallback {
}
