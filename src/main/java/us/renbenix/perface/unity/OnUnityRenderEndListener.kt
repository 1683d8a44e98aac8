/*
 * Callback contract with one method, called when Unity rendering ends.
 */
package us.renbenix.perface.unity

interface OnUnityRenderEndListener {
    fun onUnityRenderEnd()
}
