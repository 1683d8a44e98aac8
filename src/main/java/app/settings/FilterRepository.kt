/*
 * Builds a fixed catalogue of 24 colour filters at construction. Parallel lists of icon resources,
 * localized names and folder names are combined by index into Filter objects. Each carries a
 * FilterInfo pointing at its folder under the app's files directory, with lut1.png, lut2.png and
 * an opacity. Opacities start at 0.8 and may be overwritten from a saved semicolon-separated
 * string. The selected filter id lives in a LiveData that is loaded from storage on first read and
 * written back by FilterIdObserver on every change.
 */
package app.settings

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.exif.AnalyticsLogger
import java.io.File
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.entity.Filter
import us.renbenix.unityperface.api.CalleeByUnity
import app.resources.StringResources
import us.renbenix.perface.R

class FilterRepository {
    var selectedFilter: Filter? = null
    val filterDir: String
    val iconResIds: List<Int>
    val filterNames: List<String>
    val filterFiles: List<String>
    val opacities: Array<Float>
    /**
     * Read only through getCurrentFilterId, which fills it before returning.
     */
    private val currentFilterId = MutableLiveData<String>()
    val filters: ArrayList<Filter>

    init {
        val filesDir = PerfaceApplication.getInstance().filesDir

        // Ends with a separator so folder names can be appended directly, e.g. effect/filters/
        // plus qingxi under filesDir.
        filterDir = filesDir.absolutePath + File.separator + "effect" + File.separator + "filters" + File.separator
        // Same order as names and folders; reordering one list means reordering all
        // three.
        val icons = arrayOf(

                R.drawable.ic_filter_yuanpian,
                R.drawable.ic_filter_qingxi,
                R.drawable.ic_filter_baixi,
                R.drawable.ic_filter_niunaiji,
                R.drawable.ic_filter_mianhuatang,
                R.drawable.ic_filter_huanjingfen,
                R.drawable.ic_filter_bantang,
                R.drawable.ic_filter_xinglengdan,
                R.drawable.ic_filter_molandi,
                R.drawable.ic_filter_shuirunji,
                R.drawable.ic_filter_weicji,
                R.drawable.ic_filter_banshu,
                R.drawable.ic_filter_beiou,
                R.drawable.ic_filter_bohe,
                R.drawable.ic_filter_qiancao,
                R.drawable.ic_filter_qingjiaopian,
                R.drawable.ic_filter_xiaoqingxin,
                R.drawable.ic_filter_haiyan,
                R.drawable.ic_filter_jiazhou,
                R.drawable.ic_filter_yshengdai,
                R.drawable.ic_filter_niuyue,
                R.drawable.ic_filter_heikafei,
                R.drawable.ic_filter_anjiaopian,
                R.drawable.ic_filter_zhuobielin)
        iconResIds = icons.asList()

        // Same order as icons and folders.
        val names = arrayOf(

                StringResources.getString(R.string.filter_yuanpian),
                StringResources.getString(R.string.filter_qingxi),
                StringResources.getString(R.string.filter_baixi),
                StringResources.getString(R.string.filter_niunaiji),
                StringResources.getString(R.string.filter_mianhuatang),
                StringResources.getString(R.string.filter_huanjingfen),
                StringResources.getString(R.string.filter_bantang),
                StringResources.getString(R.string.filter_xinglengdan),
                StringResources.getString(R.string.filter_molandi),
                StringResources.getString(R.string.filter_shuirunji),
                StringResources.getString(R.string.filter_weicji),
                StringResources.getString(R.string.filter_banshu),
                StringResources.getString(R.string.filter_beiou),
                StringResources.getString(R.string.filter_bohe),
                StringResources.getString(R.string.filter_qiancao),
                StringResources.getString(R.string.filter_qingjiaopian),
                StringResources.getString(R.string.filter_xiaoqingxin),
                StringResources.getString(R.string.filter_haiyan),
                StringResources.getString(R.string.filter_jiazhou),
                StringResources.getString(R.string.filter_yshengdai),
                StringResources.getString(R.string.filter_niuyue),
                StringResources.getString(R.string.filter_heikafei),
                StringResources.getString(R.string.filter_anjiaopian),
                StringResources.getString(R.string.filter_zhuobielin)
        )
        filterNames = names.asList()
        val folders = arrayOf(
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
        filterFiles = folders.asList()

        // A fixed-size array whose entries are replaced in place below; its length bounds how many
        // saved values can apply.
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

        // The saved string is split at ';' and its parts overwrite opacities from index 0 in
        // order. E.g. "0.5;1.0" sets the first two filters to 0.5 and 1.0 and leaves the rest at
        // 0.8. More parts than filters, or a part that is not a number, throws.
        val savedOpacities = AnalyticsLogger.getString("filter_opacity_arr", null)
        if (savedOpacities != null) {
            val parts = savedOpacities.split(";")
            for (i in parts.indices) {
                opacities.set(i, parts[i].toFloat())
            }
        }

        filters = ArrayList()

        // Index i selects the same filter in every list, so all lists need at least as many
        // entries as filterFiles. The folder name passed first to Filter is the same string form
        // the current filter id uses, e.g. the default "yuanpian".
        for (i in 0 until filterFiles.size) {
            val basePath = filterDir + filterFiles[i]
            val info = CalleeByUnity.FilterInfo()
            info.basePath = basePath
            info.lut1 = "lut1.png"
            info.lut2 = "lut2.png"
            // Read after the saved overrides, so each FilterInfo carries the restored opacity.
            info.opacity = opacities[i]
            info.lutCount = 1

            val filter = Filter(filterFiles[i], filterNames[i], iconResIds[i], false, info)
            filters.add(filter)
        }

        // getCurrentFilterId loads the stored id before the observer is added. observeForever then
        // hands FilterIdObserver that value at once, which writes it back unchanged.
        getCurrentFilterId().observeForever(FilterIdObserver)
    }

    /**
     * Loads once; a missing or empty stored id falls back to "yuanpian". Later calls return the
     * same LiveData, so setting its value makes FilterIdObserver persist it. First use must be on
     * the main thread because of setValue.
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
