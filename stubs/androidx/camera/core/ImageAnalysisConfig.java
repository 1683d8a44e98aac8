/*
 * Only lens, aspect ratio and resolution reach the use case here; queue depth and reader mode,
 * which CameraX applies to frame buffering, are dropped.
 */
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

/**
 * Stand-in for CameraX's analysis configuration (see {@link CameraX}).
 */
public final class ImageAnalysisConfig {
    final CameraX.LensFacing lensFacing;
    final Rational targetAspectRatio;
    final Size targetResolution;

    ImageAnalysisConfig(Builder builder) {
        lensFacing = builder.lensFacing;
        targetAspectRatio = builder.targetAspectRatio;
        targetResolution = builder.targetResolution;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing;
        private Rational targetAspectRatio;
        private Size targetResolution;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        /** The device hands out one frame at a time, so any depth behaves the same. */
        public Builder setImageQueueDepth(int depth) {
            return this;
        }

        /** The device hands out one frame at a time, so either mode behaves the same. */
        public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
            return this;
        }

        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig(this);
        }
    }
}
