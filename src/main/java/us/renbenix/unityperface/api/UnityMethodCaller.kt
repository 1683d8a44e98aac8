/*
 * Turns app actions into one-way messages to the engine object named GAME_OBJECT. Each method
 * names an engine method and flattens its arguments into one string; nothing comes back and no
 * state is kept. The engine parses the text, so separators, constant names and keys must match its
 * side.
 */
package us.renbenix.unityperface.api

import com.unity3d.player.UnityPlayer
import us.renbenix.unityperface.SendToUnity

/**
 * The app's calls into the engine. Each sends one message to the engine's game object; the
 * arguments go as plain text: lists as "NAME=value" pairs joined by ';', several arguments joined
 * by '|'.
 */
object UnityMethodCaller {

    /**
     * UnitySendMessage finds its receiver by this name.
     */
    const val GAME_OBJECT = "PerfaceEngine"

    private fun send(method: String, argument: String = "") {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, argument)
    }

    /**
     * Start or resume drawing the live camera texture.
     */
    @SendToUnity
    fun startRender() = send("StartRender")

    /**
     * Take a photo: the engine asks for the capture session, renders it and reports the end.
     */
    @SendToUnity
    fun startCapture() = send("StartCapture")

    /**
     * Keep showing the current frame instead of following the camera.
     */
    @SendToUnity
    fun stopAutoUpdateTexture() = send("StopAutoUpdateTexture")

    @SendToUnity
    fun setFilterToDefault() = send("SetFilterToDefault")

    /**
     * The engine reads the filter to load with GetFilterInfo.
     */
    @SendToUnity
    fun requestSetFilter() = send("RequestSetFilter")

    @SendToUnity
    fun setFilterValue(value: Float) = send("SetFilterValue", value.toString())

    @SendToUnity
    fun setDeformation(vararg params: DeformationParam) =
            send("SetDeformation", params.joinToString(";") { "${it.name}=${it.value}" })

    /**
     * Sends the value each constant holds at call time as NAME=value joined by ';', e.g.
     * SKIN_WHITE at 0.3 with SOFT_SKIN at 0.5 gives "SKIN_WHITE=0.3;SOFT_SKIN=0.5"; with no params
     * the argument is empty.
     */
    @SendToUnity
    fun setSoftSkin(vararg params: SoftSkinParam) =
            send("SetSoftSkin", params.joinToString(";") { "${it.name}=${it.value}" })

    /**
     * The layer's key and the Float's text go joined by '|', e.g. LIP at 0.5 sends "lip|0.5".
     */
    @SendToUnity
    fun setMakeupValue(type: MakeupType, value: Float) = send("SetMakeupValue", "${type.key}|$value")

    /**
     * Loads the make-up material in the folder at path, in colour colorIndex, at strength value.
     */
    @SendToUnity
    fun setMakeupMaterial(type: MakeupType, path: String, colorIndex: Int, value: Float) =
            send("SetMakeupMaterial", "${type.key}|$path|$colorIndex|$value")
}
