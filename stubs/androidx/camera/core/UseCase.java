/*
 * Output sizes and sensor rotation are fixed numbers here for every device, where CameraX reads
 * them from the camera's characteristics.
 */
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

/**
 * Stand-in for CameraX's use case base (see {@link CameraX}): the lens and output shape it was
 * configured with.
 */
public abstract class UseCase {

    /** Side of the sensor's long edge in pixels; outputs are landscape, as a sensor gives them. */
    static final int SENSOR_LONG_SIDE = 1280;

    final CameraX.LensFacing lensFacing;
    Rational targetAspectRatio;

    UseCase(CameraX.LensFacing lensFacing, Rational targetAspectRatio) {
        this.lensFacing = lensFacing == null ? CameraX.LensFacing.BACK : lensFacing;
        this.targetAspectRatio = targetAspectRatio == null ? new Rational(3, 4) : targetAspectRatio;
    }

    /**
     * The landscape size of a frame with longSide pixels on its long edge and the target aspect
     * ratio: 3/4 (or 4/3) at 1280 gives 1280x960.
     */
    Size outputSize(int longSide) {
        float ratio = targetAspectRatio.floatValue();
        if (ratio > 1f) {
            ratio = 1f / ratio;
        }
        return new Size(longSide, Math.round(longSide * ratio));
    }

    /** Clockwise rotation of the sensor's image to the device's natural (portrait) orientation. */
    int sensorRotationDegrees() {
        return lensFacing == CameraX.LensFacing.FRONT ? 270 : 90;
    }

    void onBind() {
    }

    void onFrame() {
    }

    void onUnbind() {
    }
}
