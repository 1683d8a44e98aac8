/*
 * The texture handed out here never receives image data, since each tick only calls its frame
 * listener, and the torch is just a flag; CameraX fills the texture from the camera and switches
 * its flash unit.
 */
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.util.Size;

/**
 * Stand-in for CameraX's preview use case (see {@link CameraX}). Once bound it hands out its
 * output, a SurfaceTexture of the sensor's size, and then marks a new frame on it at each device
 * tick. The torch belongs to the camera it is bound to.
 */
public class Preview extends UseCase {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final CameraTexture surfaceTexture;
        private final Size textureSize;
        private final int rotationDegrees;

        PreviewOutput(CameraTexture surfaceTexture, Size textureSize, int rotationDegrees) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
            this.rotationDegrees = rotationDegrees;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        public Size getTextureSize() {
            return textureSize;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }

    /**
     * The camera's stream: each frame the device writes is announced to the frame listener.
     */
    static final class CameraTexture extends SurfaceTexture {
        private volatile OnFrameAvailableListener frameListener;

        CameraTexture() {
            super(false);
        }

        @Override
        public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
            super.setOnFrameAvailableListener(listener);
            frameListener = listener;
        }

        void frameWritten() {
            OnFrameAvailableListener listener = frameListener;
            if (listener != null) {
                listener.onFrameAvailable(this);
            }
        }
    }

    private OnPreviewOutputUpdateListener listener;
    private PreviewOutput output;
    private boolean torchOn;

    public Preview(PreviewConfig config) {
        super(config.lensFacing, config.targetAspectRatio);
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    public void enableTorch(boolean torch) {
        torchOn = torch && CameraX.isBound(this);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    @Override
    void onBind() {
        output = new PreviewOutput(new CameraTexture(), outputSize(SENSOR_LONG_SIDE), sensorRotationDegrees());
        if (listener != null) {
            listener.onUpdated(output);
        }
    }

    @Override
    void onFrame() {
        if (output != null) {
            output.surfaceTexture.frameWritten();
        }
    }

    @Override
    void onUnbind() {
        torchOn = false;
        output = null;
    }
}
