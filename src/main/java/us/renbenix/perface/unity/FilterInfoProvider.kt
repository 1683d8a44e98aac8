/*
 * Contract supplying filter info; implementations may return null when none.
 */
package us.renbenix.perface.unity

import us.renbenix.unityperface.api.CalleeByUnity

interface FilterInfoProvider {
    fun getFilterInfo(): CalleeByUnity.FilterInfo?
}
