/*
 * Supplies filter info by looking up the current filter id, storing the matching filter as
 * selectedFilter along the way, and returning its filterInfo.
 */
package app.beauty.callback

import us.renbenix.perface.unity.FilterInfoProvider
import us.renbenix.unityperface.api.CalleeByUnity

class FilterInfoSource(val effectController: BeautyEffectController) : FilterInfoProvider {

    override fun getFilterInfo(): CalleeByUnity.FilterInfo? {
        val filterRepository = effectController.filterRepository
        // select the filter at the position of the current filter id
        val index = filterRepository.filterFiles.indexOf(filterRepository.getCurrentFilterId().value)
        // The index found in filterFiles is used on filters, so both lists must keep the same
        // order.
        filterRepository.selectedFilter = filterRepository.filters[index]
        return filterRepository.selectedFilter?.filterInfo
    }

}
