package androidx.camera.core;

/**
 * Stand-in for CameraX's still-capture flash modes (see {@link CameraX}).
 */
public enum FlashMode {
    AUTO,
    ON,
    OFF
}
