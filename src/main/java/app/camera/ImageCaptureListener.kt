package app.camera

import androidx.camera.core.ImageCapture
import java.io.File

/**
 * One instance is created per CameraModule and held as its captureListener. It hands each saved
 * photo, or the error, to the module's photo callback.
 */
class ImageCaptureListener(val cameraModule: CameraModule) : ImageCapture.OnImageSavedListener {

    override fun onImageSaved(file: File) {
        cameraModule.photoCallback?.onImageSaved(file)
    }

    override fun onError(useCaseError: ImageCapture.UseCaseError, message: String, cause: Throwable?) {
        cameraModule.photoCallback?.onError(message, cause)
    }
}
