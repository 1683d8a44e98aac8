/*
 * The flash mode, target rotation and metadata never change the file in this stub, and the JPEG is
 * encoded on the caller's thread; CameraX takes the still from the sensor and applies them.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Rational;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for CameraX's still-capture use case (see {@link CameraX}). takePicture writes a plain
 * grey JPEG of the sensor's full size in the target aspect ratio (landscape, as the sensor gives
 * it) to the file, then tells the listener on the main thread.
 */
public class ImageCapture extends UseCase {

    /** Full resolution of a still: the long edge in pixels. */
    private static final int STILL_LONG_SIDE = 1600;

    public enum UseCaseError {
        UNKNOWN_ERROR,
        FILE_IO_ERROR
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(UseCaseError useCaseError, String message, Throwable cause);
    }

    public static final class Metadata {
    }

    private ImageCaptureConfig config;
    private FlashMode flashMode = FlashMode.OFF;

    public ImageCapture(ImageCaptureConfig config) {
        super(config.lensFacing, config.targetAspectRatio);
        this.config = config;
    }

    public ImageCaptureConfig getUseCaseConfig() {
        return config;
    }

    public void setTargetRotation(int rotation) {
        config = new ImageCaptureConfig(config.lensFacing, config.targetAspectRatio, rotation);
    }

    public void setTargetAspectRatio(Rational aspectRatio) {
        config = new ImageCaptureConfig(config.lensFacing, aspectRatio, config.targetRotation);
        targetAspectRatio = aspectRatio;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void takePicture(File saveLocation, OnImageSavedListener listener, Metadata metadata) {
        if (!CameraX.isBound(this)) {
            CameraX.mainHandler.post(() -> listener.onError(UseCaseError.UNKNOWN_ERROR, "Not bound to a camera", null));
            return;
        }
        Size size = outputSize(STILL_LONG_SIDE);
        Bitmap photo = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(saveLocation)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            CameraX.mainHandler.post(() -> listener.onImageSaved(saveLocation));
        } catch (IOException e) {
            CameraX.mainHandler.post(() -> listener.onError(UseCaseError.FILE_IO_ERROR, e.getMessage(), e));
        } finally {
            photo.recycle();
        }
    }
}
