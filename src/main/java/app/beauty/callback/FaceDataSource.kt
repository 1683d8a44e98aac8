package app.beauty.callback

import us.renbenix.perface.unity.FaceDataProvider
import us.renbenix.unityperface.api.CalleeByUnity

class FaceDataSource(val effectController: BeautyEffectController) : FaceDataProvider {

    /**
     * Returns the controller's nativeFacesData as it is at call time, possibly null.
     */
    override fun getNativeFaceData(): CalleeByUnity.NativeFacesData? {
        return effectController.nativeFacesData
    }

}
