/*
 * Unlike CameraX's ImageProxy, nothing here needs closing.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * Stand-in for CameraX's camera frame (see {@link CameraX}): a YUV frame whose plane 0 holds
 * one luminance byte per pixel.
 */
public interface ImageProxy {

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();
}
