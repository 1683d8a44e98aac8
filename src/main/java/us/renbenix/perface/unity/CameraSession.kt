package us.renbenix.perface.unity

import us.renbenix.unityperface.api.CalleeByUnity

interface CameraSession {

    fun getHDCameraSessionResult(): CalleeByUnity.HDCameraSessionResult

    /**
     * Backs PerfaceUnityApi.getHDCaptureSessionResult; the other method backs
     * getHDCameraSessionResult.
     */
    fun getHDCaptureSessionResult(): CalleeByUnity.HDCameraSessionResult
}
