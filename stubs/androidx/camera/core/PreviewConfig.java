/*
 * Keeps only lens facing and target aspect ratio; anything unset stays null.
 */
package androidx.camera.core;

import android.util.Rational;

/**
 * Stand-in for CameraX's preview configuration (see {@link CameraX}).
 */
public final class PreviewConfig {
    final CameraX.LensFacing lensFacing;
    final Rational targetAspectRatio;

    PreviewConfig(Builder builder) {
        lensFacing = builder.lensFacing;
        targetAspectRatio = builder.targetAspectRatio;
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

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
