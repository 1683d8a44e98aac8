package us.renbenix.unityperface

/**
 * 标注双方交换的数据类
 */
annotation class UnityDataObject
