/*
 * Converts a face detection result into the structure handed to the Unity engine: a face count,
 * one item per face slot, and one flat array of points.
 */
package app.unity

import app.facedetect.DetectionResult
import us.renbenix.unityperface.api.CalleeByUnity

object FacesDataMapper {

    /**
     * The engine takes up to three faces: their ids and poses, and all their points one face
     * after the other as x, y pairs.
     */
    fun toNativeFacesData(result: DetectionResult): CalleeByUnity.NativeFacesData {
        val data = CalleeByUnity.NativeFacesData()
        // Faces beyond the third are dropped, and face slots with no face stay null.
        val faces = result.faces.take(3)
        data.faceCount = faces.size
        val items = faces.map { face ->
            CalleeByUnity.NativeFaceDataItem().apply {
                faceID = face.getTrackID()
                yaw = face.getYaw()
                roll = face.getRoll()
                pitch = face.getPitch()
            }
        }
        data.face1 = items.getOrNull(0)
        data.face2 = items.getOrNull(1)
        data.face3 = items.getOrNull(2)
        // Two faces of 4 floats each give a pointsPtr of 8 floats, with the first face's points
        // first.
        data.pointsPtr = faces.flatMap { it.getPoints().asList() }.toFloatArray()
        return data
    }
}
