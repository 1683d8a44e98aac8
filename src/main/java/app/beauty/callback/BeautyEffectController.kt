/*
 * Drives beauty and filter effects in the Unity renderer through static UnityMethodCaller calls
 * and keeps the local filter and beauty caches in step. At construction it registers
 * FilterInfoSource and FaceDataSource on unityApi, passing itself to both. Each beauty entry is
 * routed by its type (0 deformation, 1 makeup, 2 soft skin), its currentValue is divided by
 * maxValue, and the entry is then saved to beautyRepository. applyBeautyParams resets entries to
 * their defaults before taking the batch path, and every makeup call goes through applyMakeup,
 * which uses lastMakeupKey to avoid reloading the same material.
 */
package app.beauty.callback

import androidx.lifecycle.MutableLiveData
import app.beauty.main.MainModel
import app.exif.AnalyticsLogger
import app.settings.BeautyDataCache
import app.settings.FilterRepository
import us.renbenix.perface.entity.BeautyData
import us.renbenix.perface.unity.PerfaceUnityApi
import us.renbenix.unityperface.api.CalleeByUnity
import us.renbenix.unityperface.api.DeformationParam
import us.renbenix.unityperface.api.MakeupType
import us.renbenix.unityperface.api.SoftSkinParam
import us.renbenix.unityperface.api.UnityMethodCaller

class BeautyEffectController(mainViewModel: MainModel) {

    var nativeFacesData: CalleeByUnity.NativeFacesData? = null
    val unityApi = PerfaceUnityApi()
    val filterRepository = FilterRepository()
    val beautyRepository = BeautyDataCache()
    val filterIdLive: MutableLiveData<String> = filterRepository.getCurrentFilterId()
    /**
     * Compared with the key built in applyMakeup to choose between a value-only update and a full
     * material load.
     */
    var lastMakeupKey: String = ""

    init {
        unityApi.filterInfoProvider = FilterInfoSource(this)
        unityApi.faceDataProvider = FaceDataSource(this)
    }

    fun updateFilterState() {
        // Only the "yuanpian" id resets to the default filter; any other id, including a null
        // value, requests a filter.
        if (filterIdLive.value == "yuanpian") {
            UnityMethodCaller.setFilterToDefault()
        } else {
            UnityMethodCaller.requestSetFilter()
        }
    }

    fun setFilterOpacity(opacity: Float) {
        UnityMethodCaller.setFilterValue(opacity)
        // The current filter id must be present in filterFiles, because opacities and filters are
        // indexed in parallel with it.
        val index = filterRepository.filterFiles.indexOf(filterRepository.getCurrentFilterId().value)
        filterRepository.opacities[index] = opacity
        filterRepository.filters[index].filterInfo.opacity = opacity
        // Joins all opacities with ";" for logging. For example, opacities [0.5, 1.0] become
        // "0.5;1.0".
        var opacityStr = ""
        for (i in filterRepository.opacities.indices) {
            opacityStr = StringBuilder().append(opacityStr).append(filterRepository.opacities[i]).toString()
            if (i != filterRepository.opacities.size - 1) {
                opacityStr = StringBuilder().append(opacityStr).append(";").toString()
            }
        }
        AnalyticsLogger.putString("filter_opacity_arr", opacityStr)
    }

    /**
     * Every key must be found in beautyRepository.names, because its index reads defaultSelected
     * and exclusiveFlags. The entries are mutated in place and then sent through the batch path.
     */
    fun applyBeautyParams(params: List<BeautyData>) {
        for (beauty in params) {
            val index = beautyRepository.names.indexOf(beauty.key)
            beauty.currentValue = beauty.defaultValue
            beauty.isSelected = beautyRepository.defaultSelected[index]
            beauty.colorIndex = 0
            beauty.exclusivelySelectedFlag = beautyRepository.exclusiveFlags[index].toInt()
        }
        applyBeautyParamBatch(params)
    }

    /**
     * Applies one entry immediately, using the same per-type rules as applyBeautyParamBatch, but
     * with a separate Unity call for each entry.
     */
    fun applyBeautyParam(data: BeautyData) {
        when (data.type) {
            0 -> {
                val param = data.unityEnumData.deformationParam
                if (param != null) {
                    // A flag of 0 sends 0 so the deformation is switched off, not skipped.
                    // Otherwise the value is the fraction of the maximum: for example,
                    // currentValue 30 and maxValue 100 give 0.3.
                    param.value = if (data.exclusivelySelectedFlag == 0) 0f else data.currentValue.toFloat() / data.maxValue
                    // These two deformations are sent with the opposite sign, so 0.3 becomes -0.3.
                    if (data.unityEnumData.deformationParam == DeformationParam.MOUTH_ADJUST_CHUNHOUBAO ||
                        data.unityEnumData.deformationParam == DeformationParam.EYEBROW_ADJUST_MEICHANGDUAN) {
                        param.value = -param.value
                    }
                    UnityMethodCaller.setDeformation(param)
                }
            }
            1 -> {
                val rawType = data.unityEnumData.makeupType
                if (rawType != null) {
                    // Unlike deformation, a makeup entry with flag 0 makes no Unity call at all.
                    val resolvedType = if (data.exclusivelySelectedFlag == 0) null else rawType
                    if (resolvedType != null) {
                        val value = data.currentValue.toFloat() / data.maxValue
                        applyMakeup(resolvedType, data.bundlePath, data.colorIndex, value)
                    }
                }
            }
            2 -> {
                val param = data.unityEnumData.skinParam
                if (param != null) {
                    // Soft skin ignores exclusivelySelectedFlag and always sends the fraction.
                    param.value = data.currentValue.toFloat() / data.maxValue
                    UnityMethodCaller.setSoftSkin(param)
                }
            }
        }
        // Saved even when no Unity call was made because the entry's param was null.
        beautyRepository.saveItems(data)
    }

    /**
     * Deformation and soft-skin entries are gathered so that each kind is sent in one call. Makeup
     * entries are still sent one by one through applyMakeup.
     */
    fun applyBeautyParamBatch(params: List<BeautyData>) {
        val softSkinList = ArrayList<SoftSkinParam>()
        val deformationList = ArrayList<DeformationParam>()
        for (beauty in params) {
            when (beauty.type) {
                0 -> {
                    val param = beauty.unityEnumData.deformationParam
                    if (param != null) {
                        param.value = if (beauty.exclusivelySelectedFlag == 0) 0f else beauty.currentValue.toFloat() / beauty.maxValue
                        if (beauty.unityEnumData.deformationParam == DeformationParam.MOUTH_ADJUST_CHUNHOUBAO ||
                            beauty.unityEnumData.deformationParam == DeformationParam.EYEBROW_ADJUST_MEICHANGDUAN) {
                            param.value = -param.value
                        }
                        deformationList.add(param)
                    }
                }
                1 -> {
                    val rawType = beauty.unityEnumData.makeupType
                    if (rawType != null) {
                        val resolvedType = if (beauty.exclusivelySelectedFlag == 0) null else rawType
                        if (resolvedType != null) {
                            val value = beauty.currentValue.toFloat() / beauty.maxValue
                            applyMakeup(resolvedType, beauty.bundlePath, beauty.colorIndex, value)
                        }
                    }
                }
                2 -> {
                    val param = beauty.unityEnumData.skinParam
                    if (param != null) {
                        param.value = beauty.currentValue.toFloat() / beauty.maxValue
                        softSkinList.add(param)
                    }
                }
            }
        }
        // Both calls are made even when their lists are empty. All params are saved, including the
        // ones that sent nothing.
        UnityMethodCaller.setSoftSkin(*softSkinList.toTypedArray())
        UnityMethodCaller.setDeformation(*deformationList.toTypedArray())
        beautyRepository.saveItems(*params.toTypedArray())
    }

    fun applyMakeup(type: MakeupType, path: String, colorIndex: Int, value: Float) {
        // The material is reloaded only when path, type or color changed
        val key = StringBuilder().append(path).append(type.key).append(colorIndex).toString()
        if (lastMakeupKey == key) {
            UnityMethodCaller.setMakeupValue(type, value)
        } else {
            lastMakeupKey = key
            UnityMethodCaller.setMakeupMaterial(type, path, colorIndex, value)
        }
    }
}
