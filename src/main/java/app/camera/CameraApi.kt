/*
 * Lets the camera screen drive a camera through three calls: torch control, binding the camera to
 * a lifecycle, and switching the lens with a ratio for the new lens.
 */
package app.camera

import android.util.Rational
import androidx.lifecycle.LifecycleOwner

/**
 * What the camera screen asks of the camera.
 */
interface CameraApi {
    fun setTorch(on: Boolean)

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner)

    /**
     * False when the device has no camera facing the other way.
     */
    fun switchCamera(ratio: Rational): Boolean
}
