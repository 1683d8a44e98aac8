/*
 * Applies a new aspect ratio: stores it, unbinds all CameraX use cases, then rebinds to any saved
 * lifecycle owner.
 */
package app.camera

import androidx.camera.core.CameraX
import android.util.Rational

class AspectRatioTask(private val cameraModule: CameraModule, val ratio: Rational): Runnable {

    override fun run() {
        cameraModule.aspectRatio = ratio
        CameraX.unbindAll()
        cameraModule.lifecycleOwner?.let {
            cameraModule.bindToLifecycle(it)
        }

    }

}
