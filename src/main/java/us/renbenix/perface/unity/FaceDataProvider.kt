/*
 * Implementations return the face data, or null when none is available.
 */
package us.renbenix.perface.unity

import us.renbenix.unityperface.api.CalleeByUnity

/**
 * Perface Perface通过FaceDataProvider来获取人脸数据
 */
interface FaceDataProvider {
    fun getNativeFaceData(): CalleeByUnity.NativeFacesData?
}
