package app.camera

import a.d.b.H
import android.util.Rational

class AspectRatioTask(private val cameraModule: CameraModule, val ratio: Rational): Runnable {

    override fun run() {
        // Set before rebinding, because UseCaseCreator reads aspectRatio.
        cameraModule.aspectRatio = ratio
        H.b()
        // Rebinding is skipped until a first bind has stored an owner.
        cameraModule.lifecycleOwner?.let {
            cameraModule.bindToLifecycle(it)
        }

    }

}
