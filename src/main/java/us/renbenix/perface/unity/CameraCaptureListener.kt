/*
 * Callback contract for the start of a capture and its end result.
 */
package us.renbenix.perface.unity

import us.renbenix.unityperface.api.CalleeByUnity

interface CameraCaptureListener {
    fun onCaptureStart()

    fun onCaptureEnd(result: CalleeByUnity.HDCameraSessionResult?)
}
