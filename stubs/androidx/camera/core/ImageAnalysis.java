/*
 * Analysis frames here carry a single luminance plane filled with 128, where CameraX hands the
 * analyzer YUV_420_888 images with three planes.
 */
package androidx.camera.core;

import android.util.Size;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for CameraX's analysis use case (see {@link CameraX}): at each device tick the
 * analyzer gets a plain grey frame of the target resolution (640 pixels wide by default, in the
 * target aspect ratio) with the sensor's rotation.
 */
public class ImageAnalysis extends UseCase {

    private static final int DEFAULT_LONG_SIDE = 640;

    public enum ImageReaderMode {
        ACQUIRE_LATEST_IMAGE
    }

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }

    private final Size frameSize;
    private volatile Analyzer analyzer;

    public ImageAnalysis(ImageAnalysisConfig config) {
        super(config.lensFacing, config.targetAspectRatio);
        frameSize = config.targetResolution != null ? config.targetResolution : outputSize(DEFAULT_LONG_SIDE);
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    void onFrame() {
        Analyzer current = analyzer;
        if (current != null) {
            current.analyze(new GreyFrame(frameSize.getWidth(), frameSize.getHeight()), sensorRotationDegrees());
        }
    }

    private static final class GreyFrame implements ImageProxy {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;

        GreyFrame(int width, int height) {
            this.width = width;
            this.height = height;
            byte[] luminance = new byte[width * height];
            Arrays.fill(luminance, (byte) 128);
            ByteBuffer buffer = ByteBuffer.wrap(luminance);
            planes = new PlaneProxy[]{new PlaneProxy() {
                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }
    }
}
