/*
 * Maps the app's two lens choices to the CameraX lens facing that each one binds to.
 */
package app.camera

import androidx.camera.core.CameraX

enum class CameraFacing(val lensFacing: CameraX.LensFacing) {
    FRONT(CameraX.LensFacing.FRONT),
    BACK(CameraX.LensFacing.BACK)
}
