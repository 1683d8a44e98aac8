package app.camera

import a.d.b.La

/**
 * One instance is created per CameraModule and held as its captureListener.
 */
class ImageCaptureListener(val cameraModule: CameraModule) : La.g_2 {

}
