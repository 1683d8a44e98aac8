package app.settings

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.exif.AnalyticsLogger
import java.io.File
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.entity.Filter
import us.renbenix.unityperface.api.CalleeByUnity
import app.resources.StringResources

/**
 * Builds the filters from four parallel tables; entry i of the icons, names, folders and opacities
 * describes the same filter.
 */
class FilterRepository {
    var selectedFilter: Filter? = null
    val filterDir: String
    val iconResIds: List<Int>
    val filterNames: List<String>
    val filterFiles: List<String>
    val opacities: Array<Float>
    private val currentFilterId = MutableLiveData<String>()
    val filters: ArrayList<Filter>

    init {
        val files = PerfaceApplication.getInstance().filesDir

        // Ends with a separator, e.g. filesDir/effect/filters/, so a folder name can be appended
        // directly.
        filterDir = files.absolutePath + File.separator + "effect" + File.separator + "filters" + File.separator
        // Same order as captureNames and captureFiles; reordering one list means reordering all
        // three.
        val captureIcons = arrayOf(

                2131165401,
                2131165395,
                2131165380,
                2131165391,
                2131165389,
                2131165387,
                2131165382,
                2131165399,
                2131165390,
                2131165396,
                2131165397,
                2131165381,
                2131165383,
                2131165384,
                2131165393,
                2131165394,
                2131165398,
                2131165385,
                2131165388,
                2131165400,
                2131165392,
                2131165386,
                2131165379,
                2131165402)
        iconResIds = captureIcons.asList()

        // Same order as captureIcons and captureFiles.
        val captureNames = arrayOf(

                StringResources.getString(2131689584),
                StringResources.getString(2131689578),
                StringResources.getString(2131689563),
                StringResources.getString(2131689574),
                StringResources.getString(2131689572),
                StringResources.getString(2131689570),
                StringResources.getString(2131689565),
                StringResources.getString(2131689582),
                StringResources.getString(2131689573),
                StringResources.getString(2131689579),
                StringResources.getString(2131689580),
                StringResources.getString(2131689564),
                StringResources.getString(2131689566),
                StringResources.getString(2131689567),
                StringResources.getString(2131689576),
                StringResources.getString(2131689577),
                StringResources.getString(2131689581),
                StringResources.getString(2131689568),
                StringResources.getString(2131689571),
                StringResources.getString(2131689583),
                StringResources.getString(2131689575),
                StringResources.getString(2131689569),
                StringResources.getString(2131689562),
                StringResources.getString(2131689585)
        )
        filterNames = captureNames.asList()
        // Folder names under filterDir; "yuanpian" is also the default current filter id.
        val captureFiles = arrayOf(
                "yuanpian",
                "qingxi",
                "baixi",
                "niunaiji",
                "mianhuatang",
                "huanjingfen",
                "bantang",
                "xinglengdan",
                "molandi",
                "shuirunji",
                "weicji",
                "banshu",
                "beiou",
                "bohe",
                "qiancao",
                "qingjiaopian",
                "xiaoqingxin",
                "haiyan",
                "jiazhou",
                "yshengdai",
                "niuyue",
                "heikafei",
                "anjiaopian",
                "zhuobielin"
        )
        filterFiles = captureFiles.asList()

        // One entry per filter, 24 in all, each defaulting to 0.8.
        opacities = arrayOf<Float>(
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f,
                0.8f
        )

        // Saved opacities are a ";"-separated list applied by index, e.g. "0.5;1.0" changes only
        // the first two. A non-numeric entry throws, and more than 24 entries run past the array.
        val op = AnalyticsLogger.getString("filter_opacity_arr", null)
        if (op != null) {
            val sp = op.split(";")
            for (i in sp.indices) {
                opacities.set(i, sp[i].toFloat())
            }
        }

        filters = ArrayList()

        // Each filter reads lut1.png from its own folder with lutCount 1.
        for (i in 0 until filterFiles.size) {
            val basePath = filterDir + filterFiles[i]
            val info = CalleeByUnity.FilterInfo()
            info.basePath = basePath
            info.lut1 = "lut1.png"
            info.lut2 = "lut2.png"
            info.opacity = opacities[i]
            info.lutCount = 1

            val filter = Filter(filterFiles[i], filterNames[i], iconResIds[i], false, info)
            filters.add(filter)
        }

        // Never removed, so every instance keeps saving id changes for the life of the process.
        getCurrentFilterId().observeForever(FilterIdObserver)
    }

    /**
     * Loads the saved id once, falling back to "yuanpian" when it is empty or missing.
     */
    fun getCurrentFilterId(): MutableLiveData<String> {
        if (currentFilterId.value == null) {
            val filterId = AnalyticsLogger.getString("current_filter_id")

            currentFilterId.value = if (TextUtils.isEmpty(filterId))
                "yuanpian" else filterId
        }
        return currentFilterId
    }
}
