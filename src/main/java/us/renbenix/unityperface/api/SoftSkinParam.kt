/*
 * Each constant is one shared instance, so a value set anywhere stays for every later setSoftSkin.
 */
package us.renbenix.unityperface.api

/**
 * The engine's skin settings. value is the strength sent with the next setSoftSkin, 0..1.
 */
enum class SoftSkinParam {
    SOFT_SKIN,
    SKIN_WHITE,
    FA_LING_WEN,
    YU_WEI_WEN,
    YAN_DAI;

    var value: Float = 0f
}
