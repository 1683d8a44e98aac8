/*
 * Marker annotation with no members; Kotlin keeps it at runtime by default.
 */
package us.renbenix.unityperface

annotation class CallFromUnity
