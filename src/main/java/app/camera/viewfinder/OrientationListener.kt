/*
 * Feeds each raw orientation angle, with the previous orientation, through ExifHelper and stores
 * the result on the camera module and on the view finder fragment.
 */
package app.camera.viewfinder

import android.content.Context
import android.view.OrientationEventListener
import app.exif.ExifHelper
import us.renbenix.perface.ui.fragment.ViewFinderFragment

class OrientationListener(val fragment: ViewFinderFragment, context: Context?) : OrientationEventListener(context) {
    override fun onOrientationChanged(value: Int) {
        val cameraModule = fragment.viewModel?.cameraModule
        // The module is updated only once it exists, its detector is ready and its camera
        // orientation is not -1, while the fragment's copy below is always updated.
        if (cameraModule != null && cameraModule.detectorReady && cameraModule.cameraOrientation != -1) {
            val oldOrientation = cameraModule.deviceOrientation
            val newOrientation = ExifHelper.computeOrientation(value, oldOrientation)
            cameraModule.deviceOrientation = newOrientation
            // Face detector rotation is reset only on a real change.
            if (oldOrientation != newOrientation) {
                cameraModule.resetFaceDetectorRotation()
            }
        }
        fragment.deviceOrientation = ExifHelper.computeOrientation(value, fragment.deviceOrientation)
    }
}
