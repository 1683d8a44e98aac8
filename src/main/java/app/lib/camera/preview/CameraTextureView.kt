/*
 * The camera code pushes the preview's texture into the view, along with its size, lens facing and
 * rotation in degrees, through these four setters.
 */
package app.lib.camera.preview

import android.graphics.SurfaceTexture

/**
 * A view that shows the camera preview: it gets the preview's texture, its size, its rotation and
 * whether it comes from the front camera.
 */
interface CameraTextureView {
    fun setTextureSize(width: Int, height: Int)

    fun setIsFrontCamera(isFrontCamera: Boolean)

    fun setRotationDegree(degree: Int)

    fun setSurfaceTexture(surfaceTexture: SurfaceTexture)
}
