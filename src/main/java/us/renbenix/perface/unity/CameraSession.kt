/*
 * Contract that supplies two results of the same session-result type.
 */
package us.renbenix.perface.unity

import us.renbenix.unityperface.api.CalleeByUnity

interface CameraSession {

    val hDCameraSessionResult: CalleeByUnity.HDCameraSessionResult

    val hDCaptureSessionResult: CalleeByUnity.HDCameraSessionResult
}
