/*
 * The declaration order fixes each value's ordinal: OFF is 0, AUTO is 1 and ON is 2.
 */
package app.camera

/**
 * Still-capture flash setting of the camera screen.
 */
enum class FlashMode {
    OFF,
    AUTO,
    ON
}
