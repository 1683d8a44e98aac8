/*
 * Bundles an optional skin, deformation or makeup setting; each defaults to null, so a caller sets
 * only the one it needs.
 */
package us.renbenix.perface.entity

import us.renbenix.unityperface.api.DeformationParam
import us.renbenix.unityperface.api.MakeupType
import us.renbenix.unityperface.api.SoftSkinParam

data class UnityEnumData(
        val skinParam: SoftSkinParam? = null,
        val deformationParam: DeformationParam? = null,
        val makeupType: MakeupType? = null
)
