/*
 * Carries a camera switch over to the camera thread. The lens and ratio are stored on the
 * CameraModule before anything is unbound, so the bind that follows picks up both.
 */
package app.camera

import android.util.Rational
import androidx.camera.core.CameraX

/**
 * Runs on cameraExecutor: moves the module to the destination lens with that lens's ratio and
 * rebinds, as AspectRatioTask does for a new ratio.
 */
class SwitchCameraTask(private val cameraModule: CameraModule, val ratio: Rational, val destination: CameraFacing) : Runnable {

    override fun run() {
        cameraModule.facing = destination
        cameraModule.aspectRatio = ratio
        // All use cases are unbound first, so the camera is released even when no rebind follows.
        CameraX.unbindAll()
        // Rebinding is skipped until a first bind has stored an owner.
        cameraModule.lifecycleOwner?.let {
            cameraModule.bindToLifecycle(it)
        }
    }
}
