/*
 * Holds one selectable filter entry: its id, name, icon, whether it is selected, and the engine's
 * filter info.
 */
package us.renbenix.perface.entity

import us.renbenix.unityperface.api.CalleeByUnity

data class Filter(var id: String, var name: String, var icon: Int,
                  var isSelected: Boolean = false, var filterInfo: CalleeByUnity.FilterInfo)
