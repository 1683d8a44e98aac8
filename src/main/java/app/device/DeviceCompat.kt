/*
 * Device flags computed once, when the object is first loaded, by comparing Build.BRAND and
 * Build.MODEL with fixed strings; standard and xiaomiOrHuawei combine the others and are declared
 * after them, since object properties initialize top to bottom.
 */
package app.device

import android.os.Build

/**
 * 根据设备厂商和型号定义的变量
 */
object DeviceCompat {

    /**
     * 华为LYA-AL00手机
     */
    @JvmField
    val huaweiLya = Build.BRAND == "HUAWEI" && Build.MODEL == "LYA-AL00"

    /**
     * 华为INE-AL00手机
     */
    @JvmField
    val huaweiIne = Build.BRAND == "HUAWEI" && Build.MODEL == "INE-AL00"

    /**
     * 三星SM-G9280
     */
    @JvmField
    val samsungG9280: Boolean = Build.MODEL == "SM-G9280"

    /**
     * Like samsungG9280, this matches on model alone, with no brand check.
     */
    @JvmField
    val samsungG6100 = Build.MODEL == "SM-G6100"

    @JvmField
    val onePlusE1001 = Build.BRAND == "OnePlus" && Build.MODEL == "ONE E1001"

    /** 没有任何特殊问题的设备 */
    @JvmField
    val standard: Boolean =
            !huaweiIne && !samsungG9280 && !onePlusE1001 && !samsungG6100

    /**
     * Exposed to Java as isStandard(). standard is false for exactly the four devices it lists, so
     * huaweiLya still counts as standard.
     */
    @get:JvmName("isStandard")
    val isStandard get() = standard

    @JvmField
    val xiaomiMix2 = Build.BRAND == "Xiaomi" && Build.MODEL == "MIX 2"
    @JvmField
    val xiaomiRedmi5 = Build.BRAND == "Xiaomi" && Build.MODEL == "Redmi 5"

    /**
     * 小米MIX 2、红米5 或华为LYA-AL00
     */
    @JvmField
    val xiaomiOrHuawei = xiaomiMix2 || xiaomiRedmi5 || huaweiLya

    val isXiaomiOrHuawei get() = xiaomiOrHuawei
}
