/*
 * Serves as the object Unity calls into, passing each call to a provider or listener that the host
 * sets later. Getters are never left without a value: when no provider is set or it returns null,
 * they return a freshly built default object. Event callbacks do nothing while no listener is set.
 * Both camera getters read from one shared cameraSession, picking its camera or capture result.
 */
package us.renbenix.perface.unity

import us.renbenix.unityperface.api.CalleeByUnity

class PerfaceUnityApi : CalleeByUnity.UnityApiAdapter() {
    var faceDataProvider: FaceDataProvider? = null

    var perfaceDefaultConfig: CalleeByUnity.DefaultBaseConfig? = null

    var filterInfoProvider: FilterInfoProvider? = null

    var cameraSession: CameraSession? = null

    var onUnityRenderEndListener: OnUnityRenderEndListener? = null

    var cameraCaptureListener: CameraCaptureListener? = null

    override fun getNativeFaceData(): CalleeByUnity.NativeFacesData {
        // The provider is asked once to test for null and again to get the value, so it must keep
        // returning the same non-null data between the two calls.
        return if (faceDataProvider?.getNativeFaceData() == null) CalleeByUnity.NativeFacesData() else faceDataProvider?.getNativeFaceData()!!
    }

    override fun getDefaultConfig(): CalleeByUnity.DefaultBaseConfig {
        return perfaceDefaultConfig ?: CalleeByUnity.DefaultBaseConfig()
    }

    override fun getFilterInfo(): CalleeByUnity.FilterInfo {
        return if (filterInfoProvider?.getFilterInfo() == null) CalleeByUnity.FilterInfo() else filterInfoProvider?.getFilterInfo()!!
    }

    override fun getHDCameraSessionResult(): CalleeByUnity.HDCameraSessionResult {
        // With no session set, each call returns a new empty result rather than a shared one.
        return if (cameraSession == null) CalleeByUnity.HDCameraSessionResult() else cameraSession!!.hDCameraSessionResult
    }

    override fun getHDCaptureSessionResult(): CalleeByUnity.HDCameraSessionResult {
        return if (cameraSession == null) CalleeByUnity.HDCameraSessionResult() else cameraSession!!.hDCaptureSessionResult
    }

    override fun onUnityRenderEnd() {
        onUnityRenderEndListener?.onUnityRenderEnd()
    }

    /**
     * The nullable result passes through to the listener unchanged.
     */
    override fun onCaptureEnd(result: CalleeByUnity.HDCameraSessionResult?) {
        cameraCaptureListener?.onCaptureEnd(result)
    }

    override fun onCaptureStart() {
        cameraCaptureListener?.onCaptureStart()
    }
}
