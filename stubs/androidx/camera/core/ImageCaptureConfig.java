package androidx.camera.core;

import android.util.Rational;

/**
 * Stand-in for CameraX's still-capture configuration (see {@link CameraX}).
 */
public final class ImageCaptureConfig {
    final CameraX.LensFacing lensFacing;
    final Rational targetAspectRatio;
    final int targetRotation;

    ImageCaptureConfig(CameraX.LensFacing lensFacing, Rational targetAspectRatio, int targetRotation) {
        this.lensFacing = lensFacing;
        this.targetAspectRatio = targetAspectRatio;
        this.targetRotation = targetRotation;
    }

    public Rational getTargetAspectRatio(Rational valueIfMissing) {
        return targetAspectRatio != null ? targetAspectRatio : valueIfMissing;
    }

    /**
     * One of the Surface.ROTATION_* values, valueIfMissing when none was set.
     */
    public int getTargetRotation(int valueIfMissing) {
        return targetRotation >= 0 ? targetRotation : valueIfMissing;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing;
        private Rational targetAspectRatio;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public ImageCaptureConfig build() {
            // Rotation is always -1 here, so getTargetRotation always returns valueIfMissing; this
            // stub's Builder lacks CameraX's setTargetRotation.
            return new ImageCaptureConfig(lensFacing, targetAspectRatio, -1);
        }
    }
}
