package us.renbenix.unityperface

/**
 * 用于标注给Unity发送的方法
 */
annotation class SendToUnity
