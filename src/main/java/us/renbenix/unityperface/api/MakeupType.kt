/*
 * Each key is sent as the first '|'-separated field by setMakeupValue and setMakeupMaterial, e.g.
 * FACE_BLUSHER goes as blusher.
 */
package us.renbenix.unityperface.api

/**
 * The engine's make-up layers; key names the layer in messages to the engine.
 */
enum class MakeupType(val key: String) {
    COMPLEXION("complexion"),
    FACE_BLUSHER("blusher"),
    FACE_T_AREA("t_area"),
    LIP("lip"),
    EYELASH("eyelash"),
    EYESHADOW("eyeshadow"),
    EYELINER("eyeliner"),
    EYEBALL("eyeball"),
    EYEBROW("eyebrow")
}
