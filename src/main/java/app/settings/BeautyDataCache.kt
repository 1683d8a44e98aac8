/*
 * Holds a fixed table of beauty adjustments as parallel lists that share one index, and builds
 * BeautyData objects from it whose user state persists across restarts. Kotlin runs the property
 * initialisers top to bottom, and the last one, beautyItems, calls loadItems. loadItems reads the
 * stored string under beauty_cache_data from AnalyticsLogger; if there is none, it builds defaults
 * from levels, defaultSelected and exclusiveFlags and writes them back. Each item then combines
 * the static attributes at its index with the cached value, selection, colour index and exclusive
 * flag stored under its name. saveItems updates the map cachedValues and rewrites the whole
 * string, so it relies on loadItems having filled that map first.
 */
package app.settings

import app.exif.AnalyticsLogger
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.entity.BeautyData
import us.renbenix.perface.entity.UnityEnumData
import us.renbenix.unityperface.api.DeformationParam
import us.renbenix.unityperface.api.MakeupType
import us.renbenix.unityperface.api.SoftSkinParam
import us.renbenix.perface.R

/**
 * Every list below holds 108 entries in the same order: slider runs (Soft 5, Face 6, Mouth 4, Eye
 * 3, Eyebrow 6, Nose 4) and fourteen choice groups of four to six entries. To add, remove or
 * reorder an entry, do it at the same index in names, titleResIds, iconResIds, categories,
 * unityParams, maxValues, minValues, levels, expandPointFlags, defaultSelected, exclusiveFlags,
 * bundlePaths and colorPalettes. A shorter list can throw IndexOutOfBoundsException in loadItems,
 * and a misplaced entry quietly pairs the wrong attributes.
 */
class BeautyDataCache {

    /**
     * Computed once per instance: the app's files directory followed by effect/makeup/. It ends in
     * a separator, so bundlePaths can append a relative folder directly. It must stay declared
     * above bundlePaths, because initialisers run in declaration order and bundlePaths reads it.
     */
    val makeupPath = PerfaceApplication.getInstance().filesDir.absolutePath + File.separator + "effect" +
            File.separator + "makeup" + File.separator

    /**
     * Maps an item name to its state string "level;selected;colorIndex;exclusiveFlag", without the
     * name. loadItems fills it during construction and saveItems updates it. Entries are never
     * removed, so a stored name that is missing from names is kept and written back on every save.
     */
    val cachedValues: HashMap<String, String> = HashMap()

    /**
     * Serves as the cache key for each item and as the index anchor for every other list. A choice
     * group starts with its header name (for example lianxing, fendi or kouhong). In every makeup
     * group the header is followed by a _wu entry; in each shape group it is followed by a normal
     * choice. Names must be unique and must not contain '=', ';' or '|'. A duplicate would make
     * two items share one saved state, and such a character would break the cache format parsed by
     * loadItems.
     */
    val names = mutableListOf(
            //------------- Soft --------------//
            "mopi", "meibai", "falingwen", "yuweiwen", "quyandai",
            //------------- Liquify --------------//
            // Face
            "shoulian", "shouquangu", "shouxiahe", "dianxiaba", "xiaoxiaba", "fajixian",
            // FaceType
            "lianxing", "lianzhengchang", "youyou", "nvshen", "shaonv", "gaoji",
            // Complexion
            "fendi", "fendi_wu", "ziran", "xiangyabai", "fennen", "maiya",
            // Blusher
            "saihong", "saihong_wu", "yanjiao", "mianji", "shaishang", "sanjiao",
            // T Area
            "xiurong", "xiurong_wu", "biliang", "etou", "quangu", "xiahe",
            // Mouth
            "zuidaxiao", "zuigaodi", "zuibaohou", "yangzuijiao",
            // MouthType
            "zuixing", "zuizhengchang", "huaban", "weixiao", "dudu", "chaomo",
            // Lip
            "kouhong", "kouhong_wu", "kouhongzhengchang", "yaguang", "zirun", "yaochun",
            // Eye
            "yandaxiao", "neiyanjiao", "waiyanwei",
            // EyeType
            "yanxing", "yanzhengchang", "liuxing", "xingyan", "taohua", "danfeng",
            // Lashes
            "jiemao", "jiemao_wu", "qiaoxing", "cxing", "shanxing", "babixing",
            // Eyeshadow
            "yanying", "yanying_wu", "danse", "shuangse",
            // Eyeliner
            "yanxian", "yanxian_wu", "xixian", "cuxian", "cuqiaoxian",
            // Eyeball
            "meitong", "meitong_wu", "meitong_ziran", "shuibo", "huaduo", "xingkong",
            // Eyebrow
            "meigaodi", "meichangduan", "meijianju", "meicuxi", "gaodimei", "timeiwei",
            // EyebrowType
            "meixing", "meizhengchang", "pingzhi", "gongxing", "liuye", "shangtiao",
            // Eyebrow makeup
            "meise", "meise_wu", "danmei", "nongmei", "jianmei",
            // Nose
            "shoubiyi", "shoubiliang", "shoubitou", "changbi",
            // NoseType
            "bixing", "bizhengchang", "shuidi", "xila", "xiaoqiao", "yishu")

    /**
     * String resources for item titles, in names order. Entries of the same kind reuse one
     * resource: every _wu entry uses beauty_wu and each normal choice uses beauty_zhengchang. Both
     * ziran entries share beauty_ziran. So this list has repeats while names has none.
     */
    val titleResIds = mutableListOf(
            R.string.beauty_mopi, R.string.beauty_meibai, R.string.beauty_falingwen, R.string.beauty_yuweiwen, R.string.beauty_quyandai,
            R.string.beauty_shoulian, R.string.beauty_shouquangu, R.string.beauty_shouxiahe, R.string.beauty_dianxiaba, R.string.beauty_xiaoxiaba, R.string.beauty_fajixian,
            R.string.beauty_lianxing, R.string.beauty_zhengchang, R.string.beauty_youyou, R.string.beauty_nvshen, R.string.beauty_shaonv, R.string.beauty_gaoji,
            R.string.beauty_fendi, R.string.beauty_wu, R.string.beauty_ziran, R.string.beauty_xiangyabai, R.string.beauty_fennen, R.string.beauty_maiya,
            R.string.beauty_saihong, R.string.beauty_wu, R.string.beauty_yanjiao, R.string.beauty_mianji, R.string.beauty_shaishang, R.string.beauty_sanjiao,
            R.string.beauty_xiurong, R.string.beauty_wu, R.string.beauty_biliang, R.string.beauty_etou, R.string.beauty_quangu, R.string.beauty_xiahe,
            R.string.beauty_zuidaxiao, R.string.beauty_zuigaodi, R.string.beauty_zuibaohou, R.string.beauty_yangzuijiao,
            R.string.beauty_zuixing, R.string.beauty_zhengchang, R.string.beauty_huaban, R.string.beauty_weixiao, R.string.beauty_dudu, R.string.beauty_chaomo,
            R.string.beauty_kouhong, R.string.beauty_wu, R.string.beauty_zhengchang, R.string.beauty_yaguang, R.string.beauty_zirun, R.string.beauty_yaochun,
            R.string.beauty_yandaxiao, R.string.beauty_neiyanjiao, R.string.beauty_waiyanwei,
            R.string.beauty_yanxing, R.string.beauty_zhengchang, R.string.beauty_liuxing, R.string.beauty_xingyan, R.string.beauty_taohua, R.string.beauty_danfeng,
            R.string.beauty_jiemao, R.string.beauty_wu, R.string.beauty_qiaoxing, R.string.beauty_cxing, R.string.beauty_shanxing, R.string.beauty_babixing,
            R.string.beauty_yanying, R.string.beauty_wu, R.string.beauty_danse, R.string.beauty_shuangse,
            R.string.beauty_yanxian, R.string.beauty_wu, R.string.beauty_xixian, R.string.beauty_cuxian, R.string.beauty_cuqiaoxian,
            R.string.beauty_meitong, R.string.beauty_wu, R.string.beauty_ziran, R.string.beauty_shuibo, R.string.beauty_huaduo, R.string.beauty_xingkong,
            R.string.beauty_meigaodi, R.string.beauty_meichangduan, R.string.beauty_meijianju, R.string.beauty_meicuxi, R.string.beauty_gaodimei, R.string.beauty_timeiwei,
            R.string.beauty_meixing, R.string.beauty_zhengchang, R.string.beauty_pingzhi, R.string.beauty_gongxing, R.string.beauty_liuye, R.string.beauty_shangtiao,
            R.string.beauty_meise, R.string.beauty_wu, R.string.beauty_danmei, R.string.beauty_nongmei, R.string.beauty_jianmei,
            R.string.beauty_shoubiyi, R.string.beauty_shoubiliang, R.string.beauty_shoubitou, R.string.beauty_changbi,
            R.string.beauty_bixing, R.string.beauty_zhengchang, R.string.beauty_shuidi, R.string.beauty_xila, R.string.beauty_xiaoqiao, R.string.beauty_yishu
    )

    /**
     * Drawable icons in names order. The sharing here does not fully follow titleResIds: the two
     * ziran entries use ic_beauty_fendi_ziran and ic_beauty_meitong_ziran, and kouhongzhengchang
     * has its own icon instead of ic_beauty_zhengchang.
     */
    val iconResIds = mutableListOf(
            R.drawable.ic_beauty_mopi, R.drawable.ic_beauty_meibai, R.drawable.ic_beauty_falingwen, R.drawable.ic_beauty_yuweiwen, R.drawable.ic_beauty_quyandai,
            R.drawable.ic_beauty_shoulian, R.drawable.ic_beauty_shouquangu, R.drawable.ic_beauty_shouxiahe, R.drawable.ic_beauty_dianxiaba, R.drawable.ic_beauty_xiaoxiaba, R.drawable.ic_beauty_fajixian,
            R.drawable.ic_beauty_lianxing, R.drawable.ic_beauty_zhengchang, R.drawable.ic_beauty_youyou, R.drawable.ic_beauty_nvshen, R.drawable.ic_beauty_shaonv, R.drawable.ic_beauty_gaoji,
            R.drawable.ic_beauty_fendi, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_fendi_ziran, R.drawable.ic_beauty_xiangyabai, R.drawable.ic_beauty_fennen, R.drawable.ic_beauty_maiya,
            R.drawable.ic_beauty_saihong, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_yanjiao, R.drawable.ic_beauty_mianji, R.drawable.ic_beauty_shaishang, R.drawable.ic_beauty_sanjiao,
            R.drawable.ic_beauty_xiurong, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_biliang, R.drawable.ic_beauty_etou, R.drawable.ic_beauty_quangu, R.drawable.ic_beauty_xiahe,
            R.drawable.ic_beauty_zuidaxiao, R.drawable.ic_beauty_zuigaodi, R.drawable.ic_beauty_zuibaohou, R.drawable.ic_beauty_yangzuijiao,
            R.drawable.ic_beauty_zuixing, R.drawable.ic_beauty_zhengchang, R.drawable.ic_beauty_huaban, R.drawable.ic_beauty_weixiao, R.drawable.ic_beauty_dudu, R.drawable.ic_beauty_chaomo,
            R.drawable.ic_beauty_kouhong, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_kouhongzhengchang, R.drawable.ic_beauty_yaguang, R.drawable.ic_beauty_zirun, R.drawable.ic_beauty_yaochun,
            R.drawable.ic_beauty_yandaxiao, R.drawable.ic_beauty_neiyanjiao, R.drawable.ic_beauty_waiyanwei,
            R.drawable.ic_beauty_yanxing, R.drawable.ic_beauty_zhengchang, R.drawable.ic_beauty_liuxing, R.drawable.ic_beauty_xingyan, R.drawable.ic_beauty_taohua, R.drawable.ic_beauty_danfeng,
            R.drawable.ic_beauty_jiemao, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_qiaoxing, R.drawable.ic_beauty_cxing, R.drawable.ic_beauty_shanxing, R.drawable.ic_beauty_babixing,
            R.drawable.ic_beauty_yanying, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_danse, R.drawable.ic_beauty_shuangse,
            R.drawable.ic_beauty_yanxian, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_xixian, R.drawable.ic_beauty_cuxian, R.drawable.ic_beauty_cuqiaoxian,
            R.drawable.ic_beauty_meitong, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_meitong_ziran, R.drawable.ic_beauty_shuibo, R.drawable.ic_beauty_huaduo, R.drawable.ic_beauty_xingkong,
            R.drawable.ic_beauty_meigaodi, R.drawable.ic_beauty_meichangduan, R.drawable.ic_beauty_meijianju, R.drawable.ic_beauty_meicuxi, R.drawable.ic_beauty_gaodimei, R.drawable.ic_beauty_timeiwei,
            R.drawable.ic_beauty_meixing, R.drawable.ic_beauty_zhengchang, R.drawable.ic_beauty_pingzhi, R.drawable.ic_beauty_gongxing, R.drawable.ic_beauty_liuye, R.drawable.ic_beauty_shangtiao,
            R.drawable.ic_beauty_meise, R.drawable.ic_beauty_wu, R.drawable.ic_beauty_danmei, R.drawable.ic_beauty_nongmei, R.drawable.ic_beauty_jianmei,
            R.drawable.ic_beauty_shoubiyi, R.drawable.ic_beauty_shoubiliang, R.drawable.ic_beauty_shoubitou, R.drawable.ic_beauty_changbi,
            R.drawable.ic_beauty_bixing, R.drawable.ic_beauty_zhengchang, R.drawable.ic_beauty_shuidi, R.drawable.ic_beauty_xila, R.drawable.ic_beauty_xiaoqiao, R.drawable.ic_beauty_yishu
    )

    /**
     * The value follows the kind of unityParams entry at the same index: 2 where skinParam is set,
     * 0 where deformationParam is set, and 1 where makeupType is set. The empty leading entry of a group
     * takes the value of the rest of its group.
     */
    val categories: MutableList<Int> = mutableListOf(
            2, 2, 2, 2, 2,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1,
            0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            0, 0, 0,
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            1, 1, 1, 1,
            1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1,
            0, 0, 0, 0,
            0, 0, 0, 0, 0, 0
    )

    /**
     * Each choice group starts with an empty UnityEnumData() at the position of its group name in
     * names, for example "lianxing" or "fendi". Every other entry sets exactly one of skinParam,
     * deformationParam or makeupType.
     */
    val unityParams: MutableList<UnityEnumData> = mutableListOf<UnityEnumData>(
            UnityEnumData(skinParam = SoftSkinParam.SOFT_SKIN),
            UnityEnumData(skinParam = SoftSkinParam.SKIN_WHITE),
            UnityEnumData(skinParam = SoftSkinParam.FA_LING_WEN),
            UnityEnumData(skinParam = SoftSkinParam.YU_WEI_WEN),
            UnityEnumData(skinParam = SoftSkinParam.YAN_DAI),
            //----- Face -----//
            UnityEnumData(deformationParam = DeformationParam.FACE_ADJUST_SHOULIAN),
            UnityEnumData(deformationParam = DeformationParam.FACE_ADJUST_SHOUQUANGU),
            UnityEnumData(deformationParam = DeformationParam.FACE_ADJUST_SHOUXIAE),
            UnityEnumData(deformationParam = DeformationParam.FACE_ADJUST_DIANXIABA),
            UnityEnumData(deformationParam = DeformationParam.FACE_ADJUST_XIAOXIABA),
            UnityEnumData(deformationParam = DeformationParam.FACE_ADJUST_FAJIXIAN),
            UnityEnumData(),
            UnityEnumData(deformationParam = DeformationParam.FACE_TYPE_NORMAL),
            UnityEnumData(deformationParam = DeformationParam.FACE_TYPE_YOUYOU),
            UnityEnumData(deformationParam = DeformationParam.FACE_TYPE_NVSHEN),
            UnityEnumData(deformationParam = DeformationParam.FACE_TYPE_SHAONV),
            UnityEnumData(deformationParam = DeformationParam.FACE_TYPE_GAOJI),
            //----- Complexion -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.COMPLEXION),
            UnityEnumData(makeupType = MakeupType.COMPLEXION),
            UnityEnumData(makeupType = MakeupType.COMPLEXION),
            UnityEnumData(makeupType = MakeupType.COMPLEXION),
            UnityEnumData(makeupType = MakeupType.COMPLEXION),
            //----- Blusher -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.FACE_BLUSHER),
            UnityEnumData(makeupType = MakeupType.FACE_BLUSHER),
            UnityEnumData(makeupType = MakeupType.FACE_BLUSHER),
            UnityEnumData(makeupType = MakeupType.FACE_BLUSHER),
            UnityEnumData(makeupType = MakeupType.FACE_BLUSHER),
            //----- T Area -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.FACE_T_AREA),
            UnityEnumData(makeupType = MakeupType.FACE_T_AREA),
            UnityEnumData(makeupType = MakeupType.FACE_T_AREA),
            UnityEnumData(makeupType = MakeupType.FACE_T_AREA),
            UnityEnumData(makeupType = MakeupType.FACE_T_AREA),
            //----- Mouth -----//
            UnityEnumData(deformationParam = DeformationParam.MOUTH_ADJUST_ZUIDAXIAO),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_ADJUST_ZUIGAODI),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_ADJUST_CHUNHOUBAO),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_ADJUST_YANGZUIJIAO),
            //----- MouthType -----//
            UnityEnumData(),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_TYPE_NORMAL),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_TYPE_HUABAN),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_TYPE_WEIXIAO),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_TYPE_DUDU),
            UnityEnumData(deformationParam = DeformationParam.MOUTH_TYPE_CHAOMO),
            //----- Lip -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.LIP),
            UnityEnumData(makeupType = MakeupType.LIP),
            UnityEnumData(makeupType = MakeupType.LIP),
            UnityEnumData(makeupType = MakeupType.LIP),
            UnityEnumData(makeupType = MakeupType.LIP),
            //----- Eye -----//
            UnityEnumData(deformationParam = DeformationParam.EYE_ADJUST_YANDAXIAO),
            UnityEnumData(deformationParam = DeformationParam.EYE_ADJUST_NEIYANJIAO),
            UnityEnumData(deformationParam = DeformationParam.EYE_ADJUST_WAIYANWEI),
            //----- EyeType -----//
            UnityEnumData(),
            UnityEnumData(deformationParam = DeformationParam.EYE_TYPE_NORMAL),
            UnityEnumData(deformationParam = DeformationParam.EYE_TYPE_LIUXING),
            UnityEnumData(deformationParam = DeformationParam.EYE_TYPE_XINGYAN),
            UnityEnumData(deformationParam = DeformationParam.EYE_TYPE_TAOHUA),
            UnityEnumData(deformationParam = DeformationParam.EYE_TYPE_DANFENG),
            //----- Lashes -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.EYELASH),
            UnityEnumData(makeupType = MakeupType.EYELASH),
            UnityEnumData(makeupType = MakeupType.EYELASH),
            UnityEnumData(makeupType = MakeupType.EYELASH),
            UnityEnumData(makeupType = MakeupType.EYELASH),
            //----- Eyeshadow -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.EYESHADOW),
            UnityEnumData(makeupType = MakeupType.EYESHADOW),
            UnityEnumData(makeupType = MakeupType.EYESHADOW),
            //---- Eyeliner -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.EYELINER),
            UnityEnumData(makeupType = MakeupType.EYELINER),
            UnityEnumData(makeupType = MakeupType.EYELINER),
            UnityEnumData(makeupType = MakeupType.EYELINER),
            //----- Eye ball -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.EYEBALL),
            UnityEnumData(makeupType = MakeupType.EYEBALL),
            UnityEnumData(makeupType = MakeupType.EYEBALL),
            UnityEnumData(makeupType = MakeupType.EYEBALL),
            UnityEnumData(makeupType = MakeupType.EYEBALL),
            //----- Brow -----//
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_ADJUST_MEIGAODI),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_ADJUST_MEICHANGDUAN),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_ADJUST_MEIJIANJU),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_ADJUST_MEICUXI),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_ADJUST_GAODIMEI),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_ADJUST_TIMEIWEI),
            //----- BrowType -----//
            UnityEnumData(),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_TYPE_NORMAL),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_TYPE_PINGZHI),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_TYPE_GONGXING),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_TYPE_LIUYE),
            UnityEnumData(deformationParam = DeformationParam.EYEBROW_TYPE_SHANGTIAO),
            //----- Brow Makeup -----//
            UnityEnumData(),
            UnityEnumData(makeupType = MakeupType.EYEBROW),
            UnityEnumData(makeupType = MakeupType.EYEBROW),
            UnityEnumData(makeupType = MakeupType.EYEBROW),
            UnityEnumData(makeupType = MakeupType.EYEBROW),
            //----- Nose -----//
            UnityEnumData(deformationParam = DeformationParam.NOSE_ADJUST_SHOUBIYI),
            UnityEnumData(deformationParam = DeformationParam.NOSE_ADJUST_SHOUBILIANG),
            UnityEnumData(deformationParam = DeformationParam.NOSE_ADJUST_SHOUBITOU),
            UnityEnumData(deformationParam = DeformationParam.NOSE_ADJUST_CHANGBI),
            //----- NoseType -----//
            UnityEnumData(),
            UnityEnumData(deformationParam = DeformationParam.NOSE_TYPE_NORMAL),
            UnityEnumData(deformationParam = DeformationParam.NOSE_TYPE_SHUIDI),
            UnityEnumData(deformationParam = DeformationParam.NOSE_TYPE_XILA),
            UnityEnumData(deformationParam = DeformationParam.NOSE_TYPE_XIAOQIAO),
            UnityEnumData(deformationParam = DeformationParam.NOSE_TYPE_YISHU)
    )

    /**
     * Wherever the maximum is 50, minValues holds -50 at the same index; everywhere else the
     * pair is 100 and 0. Change both lists together.
     */
    val maxValues: MutableList<Int> = mutableListOf(
            100, 100, 100, 100, 100,
            100, 100, 100, 50, 50, 50,
            100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100,
            50, 50, 50, 100,
            100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100,
            50, 50, 50,
            100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100,
            100, 100, 100, 100,
            100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100,
            50, 50, 50, 50, 50, 100,
            100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100,
            100, 100, 100, 50,
            100, 100, 100, 100, 100, 100
    )

    /**
     * Every index with the -50..50 range is a deformation entry (category 0) in the Face, Mouth,
     * Eye, Eyebrow or Nose slider runs. These sliders therefore move both ways around 0. In levels
     * each of them starts at 0, except yandaxiao, which starts at 15.
     */
    val minValues: MutableList<Int> = mutableListOf(
            0, 0, 0, 0, 0,
            0, 0, 0, -50, -50, -50,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            -50, -50, -50, 0,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            -50, -50, -50,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            -50, -50, -50, -50, -50, 0,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, -50,
            0, 0, 0, 0, 0, 0
    )

    /**
     * Default slider value per index. It becomes the first field of each default cache entry, and
     * loadItems passes it to BeautyData in two argument positions. Each value lies inside
     * minValues..maxValues at the same index. Group headers and _wu entries are 0, each normal
     * shape choice is 50, mopi starts at 30 and each lip colour choice at 50.
     */
    val levels: MutableList<Int> = mutableListOf(
            30, 30, 40, 40, 40,
            50, 0, 0, 0, 0, 0,
            0, 50, 50, 50, 50, 50,
            0, 0, 50, 50, 50, 50,
            0, 0, 30, 30, 30, 30,
            0, 0, 50, 50, 50, 50,
            0, 0, 0, 0,
            0, 50, 50, 50, 50, 50,
            0, 0, 50, 50, 50, 50,
            15, 0, 0,
            0, 50, 50, 50, 50, 50,
            0, 0, 40, 40, 40, 40,
            0, 0, 50, 50,
            0, 0, 30, 30, 30,
            0, 0, 50, 50, 50, 50,
            0, 0, 0, 0, 0, 0,
            0, 50, 50, 50, 50, 50,
            0, 0, 30, 30, 30,
            30, 30, 30, 0,
            0, 50, 50, 50, 50, 50
    )

    /**
     * True at exactly the fourteen group-header indexes, which are the indexes where unityParams
     * holds an empty UnityEnumData(). Every slider and choice entry is false. loadItems passes the
     * flag to BeautyData unchanged.
     */
    val expandPointFlags = mutableListOf(
            false, false, false, false, false,
            false, false, false, false, false, false,
            true, false, false, false, false, false,
            true, false, false, false, false, false,
            true, false, false, false, false, false,
            true, false, false, false, false, false,
            false, false, false, false,
            true, false, false, false, false, false,
            true, false, false, false, false, false,
            false, false, false,
            true, false, false, false, false, false,
            true, false, false, false, false, false,
            true, false, false, false,
            true, false, false, false, false,
            true, false, false, false, false, false,
            false, false, false, false, false, false,
            true, false, false, false, false, false,
            true, false, false, false, false,
            false, false, false, false,
            true, false, false, false, false, false
    )

    /**
     * Read only when no cache string exists, as the second field of each default entry. In the
     * Soft run only mopi starts selected. Mouth, Eye, Eyebrow and Nose start with their first
     * slider selected, and each shape group (lianxing, zuixing, yanxing, meixing, bixing) with its
     * normal choice. The Face slider run and every makeup group start with nothing selected.
     */
    val defaultSelected: MutableList<Boolean> = mutableListOf(
            true, false, false, false, false,
            false, false, false, false, false, false,
            false, true, false, false, false, false,
            false, false, false, false, false, false,
            false, false, false, false, false, false,
            false, false, false, false, false, false,
            true, false, false, false,
            false, true, false, false, false, false,
            false, false, false, false, false, false,
            true, false, false,
            false, true, false, false, false, false,
            false, false, false, false, false, false,
            false, false, false, false,
            false, false, false, false, false,
            false, false, false, false, false, false,
            true, false, false, false, false, false,
            false, true, false, false, false, false,
            false, false, false, false, false,
            true, false, false, false,
            false, true, false, false, false, false
    )

    /**
     * Every entry of the Soft, Face, Mouth, Eye, Eyebrow and Nose slider runs is -1. In each
     * choice group the header is 0, the entry right after it (its _wu or normal choice) is 1, and
     * the other choices are 0. On first use this becomes the fourth cache field. Later, loadItems
     * falls back to it when a cached entry has only three fields.
     */
    val exclusiveFlags: MutableList<Int> = mutableListOf(
            -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1,
            0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0,
            -1, -1, -1, -1,
            0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0,
            -1, -1, -1,
            0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0,
            0, 1, 0, 0,
            0, 1, 0, 0, 0,
            0, 1, 0, 0, 0, 0,
            -1, -1, -1, -1, -1, -1,
            0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            -1, -1, -1, -1,
            0, 1, 0, 0, 0, 0
    )

    /**
     * Works in two passes. First it fills cachedValues, either from the stored string or, when
     * there is none, from defaults that it also stores. Then it creates one BeautyData per index
     * and applies the cached fields found under names[i]. It runs from the beautyItems
     * initialiser, so every list it reads must be declared above beautyItems. Calling it again
     * re-reads the store into the same map without clearing it and returns new objects.
     */
    fun loadItems(): ArrayList<BeautyData> {
        // Cache format: "key=level;selected;colorIndex;exclusiveFlag" entries joined by '|'
        val cachedString = AnalyticsLogger.getString("beauty_cache_data", null)
        // No stored string means first use. Every item gets a default entry, both in cachedValues
        // and in the stored string, so the second pass reads the same defaults it would read after
        // a restart.
        if (cachedString == null) {
            val builder = StringBuilder()
            for (i in names.indices) {
                // Builds the four fields with colour index 0. For index 0 (mopi) this gives
                // "30;true;0;-1", and for lianzhengchang it gives "50;true;0;1".
                val item = "${levels[i]};${defaultSelected[i]};0;${exclusiveFlags[i]}"
                // Each entry is written as name=fields followed by '|', so mopi becomes
                // "mopi=30;true;0;-1|".
                builder.append("${names[i]}=$item|")
                // Also kept in memory, so the second pass finds the defaults without parsing the
                // string again.
                cachedValues[names[i]] = item
            }
            builder.removeSuffix("|")
            // Stores the defaults right away, so a later instance takes the else branch even if
            // saveItems is never called.
            AnalyticsLogger.putString("beauty_cache_data", builder.toString())
        } else {
            // Splits the string on '|' into name=fields pieces. An empty piece, or one with no '='
            // or more than one '=', splits into a number of parts other than 2 and is skipped.
            // Field strings are stored unchecked, and a later duplicate name overwrites an earlier
            // one.
            cachedString.split("|").forEach {
                val parts = it.split("=")
                if (parts.size == 2) {
                    cachedValues[parts[0]] = parts[1]
                }
            }
        }
        val items = ArrayList<BeautyData>()
        // Iterates titleResIds.indices, so titleResIds sets the item count and every other list
        // read here must be at least as long.
        for (i in titleResIds.indices) {
            // Combines the static attributes at index i, with levels[i] in two argument positions
            // and the literal true in another. When a cache entry exists, the lines below then
            // assign currentValue, isSelected, colorIndex and exclusivelySelectedFlag from it.
            val item = BeautyData(names[i], titleResIds[i], iconResIds[i],
                    categories[i], unityParams[i], bundlePaths[i], minValues[i], maxValues[i],
                    true, levels[i], expandPointFlags[i], levels[i], colorPalettes[i])
            // An item whose name the stored string does not contain keeps the values its
            // constructor set.
            val cachedItemString = cachedValues[names[i]]
            if (cachedItemString != null) {
                // Fields come in the order written by the defaults and by saveItems: level,
                // selected, colour index, exclusive flag. The first three are required. A
                // non-numeric level or colour index throws NumberFormatException, and an entry
                // with fewer than three fields throws IndexOutOfBoundsException.
                val fields = cachedItemString.split(";")
                item.currentValue = fields[0].toInt()
                // toBoolean is true only for "true" in any letter case, so any other text leaves
                // the item unselected.
                item.isSelected = fields[1].toBoolean()
                item.colorIndex = fields[2].toInt()
                // With only three fields, the flag falls back to exclusiveFlags at this index. For
                // example, "20;false;2" gives currentValue 20, not selected, colour index 2 and
                // flag exclusiveFlags[i].
                item.exclusivelySelectedFlag = if (fields.size >= 4) fields[3].toInt() else exclusiveFlags[i]
            }
            items.add(item)
        }
        // Returns a new list each call; beautyItems keeps the one built at construction.
        return items
    }

    /**
     * Persists the given items by replacing their entries in cachedValues and then serialising the
     * whole map. Entries of items not passed here are written back unchanged. This depends on
     * loadItems having filled cachedValues, which the beautyItems initialiser does for every
     * constructed instance. With no arguments it rewrites the current map as it is.
     */
    fun saveItems(vararg items: BeautyData) {
        items.forEach {
            // Uses the same four-field order that loadItems parses. An item at value 35, selected,
            // colour 3 and flag 0 gives "35;true;3;0".
            val cachedItem = "${it.currentValue};${it.isSelected};${it.colorIndex};${it.exclusivelySelectedFlag}"
            // The entry is stored under it.key, while loadItems looks entries up by names[i], so
            // the two must match for this state to be restored.
            cachedValues[it.key] = cachedItem
        }
        val builder = StringBuilder()
        // HashMap iteration order is unspecified, so entry order in the stored string can change
        // between saves. loadItems reads the string back into a map, so the order has no effect.
        cachedValues.forEach {
            builder.append("${it.key}=${it.value}|")
        }
        builder.removeSuffix("|")
        // Replaces the whole stored string under the key that loadItems reads.
        AnalyticsLogger.putString("beauty_cache_data", builder.toString())
    }

    /**
     * Empty for every skin and deformation entry, every group header and every _wu entry. Every
     * other makeup choice points to a bundle folder under makeupPath. makeupPath must be declared
     * above this list, and this list above beautyItems.
     */
    val bundlePaths = mutableListOf(
            "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "",
            "${makeupPath}fuseziranse/bundle/888ce478083098e45ff46ba612c001b0",
            "${makeupPath}fusexiangyabai/bundle/e057267aedcdfefa9bc9bb422e8a000a",
            "${makeupPath}fusefennense/bundle/79646026b15494fffc0907fa20c1463f",
            "${makeupPath}fusemaiyase/bundle/8571e01dd9865e62829ca3981eabaa6f",
            "", "",
            "${makeupPath}saihongyanjiao/bundle/1af6334a1c092facca9af50855e3c364",
            "${makeupPath}saihongmianji/bundle/fbc9a332daf47f99d638071f09cac8fb",
            "${makeupPath}saihongshaishang/bundle/bef49aeb6e23fa7b3bdbc976db732236",
            "${makeupPath}saihongsanjiao/bundle/2f98576758d642251d9d8fc235ad93a5",
            "", "",
            "${makeupPath}bibubiliang/bundle/d25a200087c95b637e93d26411b15b4b",
            "${makeupPath}bibuetou/bundle/07fc00fcc975047404293da02c136c3b",
            "${makeupPath}bibuquangu/bundle/a4d880994d3489f0371e4943dd086edf",
            "${makeupPath}bibuxiahe/bundle/3a11afdc9e952e837b9527aeb5b0a999",
            "", "", "", "",
            "", "", "", "", "", "",
            "", "",
            "${makeupPath}kouhongzhengchang/bundle/ce96d04544d7cc035e8c87f875661c83",
            "${makeupPath}kouhongyaguang/bundle/473b3fd19da6cf969cc15d918d93cc6b",
            "${makeupPath}kouhongzirun/bundle/0fea45f67752fee66ca9bc2fb0e26583",
            "${makeupPath}kouhongyaochun/bundle/ccb956b6db6bb0f6919615350d6c8a42",
            "", "", "",
            "", "", "", "", "", "",
            "", "",
            "${makeupPath}jiemaoqiaoxing/bundle/8eb9a5f1d82d33393bee6496b80398e1",
            "${makeupPath}jiemaocxing/bundle/0cf8297ba29600fac97fa15c36bd24da",
            "${makeupPath}jiemaoshanxing/bundle/c2aff1bca8109607580e5b4909f1776f",
            "${makeupPath}jiemaobabixing/bundle/2972b01374dca0c0f03531d2a84beadd",
            "", "",
            "${makeupPath}yanyingdanse/bundle/0d6e58ab09910ae59f9a82b26dbfb8fc",
            "${makeupPath}yanyingshuangse/bundle/79f6bcd54dfc725e0e805b4466e878db",
            "", "",
            "${makeupPath}yanxianxixian/bundle/1676bed6e9f5003be185de2c7ef1557e",
            "${makeupPath}yanxiancuxian/bundle/b701df9e9e0d16aaa6e944f23f50d30a",
            "${makeupPath}yanxiancuqiaoxian/bundle/405b065c8e99550bd88c950aaf8b1e14",
            "", "",
            "${makeupPath}meitongziran/bundle/68228a229bd61feebfcf0a3867636949",
            "${makeupPath}meitongshuibo/bundle/9459f46e38a27b5b32eb0748c4a14dcc",
            "${makeupPath}meitonghuaduo/bundle/b656f6cbfba0917b090b6696ef5ced65",
            "${makeupPath}meitongxingkong/bundle/70b619f80211214dba80adfdf7793f52",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "",
            "${makeupPath}meimaodanmei/bundle/ed9190346d8e0eea2b06e3b29cae5539",
            "${makeupPath}meimaonongmei/bundle/320131f6dc4cc68923a4d33a217b409d",
            "${makeupPath}meimaojianmei/bundle/7701130a6c5ce535513712615d6400bd",
            "", "", "", "",
            "", "", "", "", "", ""
    )

    /**
     * Null except at eight indexes: the blusher, lip, lashes, eyeliner, eyeball and eyebrow makeup
     * headers, and the eyeshadow choices danse and shuangse. Complexion and T area have no
     * palette. Each entry is a hex colour string; some entries in the lashes palette and all
     * entries in the shuangse palette join two hex colours with '|'. Palettes are never written to
     * the cache, which stores only a colour index. Reordering a palette therefore changes which
     * colour a saved index selects.
     */
    val colorPalettes = mutableListOf<MutableList<String>?>(
            null, null, null, null, null,
            null, null, null, null, null, null,
            null, null, null, null, null, null,
            null, null, null, null, null, null,
            mutableListOf("#E52A3E", "#C94762", "#D6294D", "#C42E34", "#630101", "#A21210", "#E17077",
                    "#AD5979", "#623420", "#501919", "#E36E4D", "#D17D58", "#D0623F", "#ECB444", "#F2D782"),
            null, null, null, null, null,
            null, null, null, null, null, null,
            null, null, null, null,
            null, null, null, null, null, null,
            mutableListOf("#F8364E", "#FF0000", "#A40100", "#830021", "#430000", "#D1025C", "#A30A40",
                    "#F04511", "#850800", "#EC2C64", "#E8553C", "#C71EE8", "#6755D2", "#1E4E85", "#2A2B4B"),
            null, null, null, null, null,
            null, null, null,
            null, null, null, null, null, null,
            mutableListOf("#0A0A0A", "#29221A", "#3E2B1D", "#493F3D", "#5C3319", "#6A3A3A", "#210D04",
                    "#461801", "#563121", "#301206|#FF6989", "#190E07|#C445FF", "#0A0A0A|#69FFDF", "#211A18|#80FF45",
                    "#301206|#960083", "#0D0906|#0300BA"),
            null, null, null, null, null,
            null, null,
            mutableListOf("#F668B2", "#C13A56", "#85001D", "#B53B1F", "#79230F", "#720E23", "#A54F29",
                    "#793825", "#37170E", "#19120D"),
            mutableListOf("#FD391D|#FF6762", "#8A4762|#DB7A9F", "#8F1537|#C7004C", "#793825|#FD9A54",
                    "#4A2811|#A54F29", "#4E1B27|#AC3040", "#571033|#904780", "#103B4C|#6C5E8F", "#36372F|#557161",
                    "#2D2D2D|#A54F29"),
            mutableListOf("#070606", "#1F0437", "#373421", "#3D2215", "#6C3B19", "#30342D", "#332826",
                    "#4C2727", "#354461", "#7D521E"),
            null, null, null, null,
            mutableListOf("#CCD5D2", "#697476", "#FD9A54", "#03968C", "#F668B2", "#5C3466", "#684B2D",
                    "#672622", "#CD7A00", "#CEA400", "#66662A", "#5D828B", "#3E575C", "#99554A", "#6215CC", "#F4379B",
                    "#FF6600", "#046693", "#491578", "#683EF7"),
            null, null, null, null, null,
            null, null, null, null, null, null,
            null, null, null, null, null, null,
            mutableListOf("#0A060E", "#350002", "#262229", "#532B25", "#4A3121", "#25120B", "#1F3263",
                    "#2E1F3C", "#403C21", "#56182F"),
            null, null, null, null,
            null, null, null, null,
            null, null, null, null, null, null)

    /**
     * Must remain the last property. loadItems reads bundlePaths and colorPalettes, which are
     * declared after the function, and Kotlin runs property initialisers in declaration order.
     * Moving this line above them would hand loadItems lists that are not set yet. Built once per
     * instance; later state changes are persisted through saveItems.
     */
    val beautyItems: ArrayList<BeautyData> = loadItems()
}
