package app.lib.render;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * Stand-in for the GL renderer that copies the camera's texture into one the engine can read
 * (the GL library is not served anywhere, and no GL runs here). prepare takes the camera texture
 * on, and render hands it through: it returns the id of the texture that holds the frame.
 */
public class UnityRenderer extends Renderer {

    private static final int OUTPUT_TEXTURE_ID = 1;

    public SurfaceTexture surfaceTexture;
    public Object eglSurface;
    public Object frameBuffer;
    public boolean initialized;
    public int width;
    public int height;
    public Object cachedFrame;

    public UnityRenderer(Context context) {
    }

    public void prepare() {
        eglSurface = surfaceTexture;
        frameBuffer = OUTPUT_TEXTURE_ID;
        initialized = true;
    }

    public int render(int width, int height) {
        resize(width, height);
        cachedFrame = surfaceTexture;
        return initialized ? OUTPUT_TEXTURE_ID : -1;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
