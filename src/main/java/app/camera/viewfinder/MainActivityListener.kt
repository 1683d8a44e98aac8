/*
 * Key handler that holds the view finder fragment and declares no members.
 */
package app.camera.viewfinder

import us.renbenix.perface.ui.activity.MainActivity
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class MainActivityListener(val fragment: ViewFinderFragment) : MainActivity.KeyHandler {
}
