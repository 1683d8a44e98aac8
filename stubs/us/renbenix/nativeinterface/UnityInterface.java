/*
 * Stores one callback statically, shared by every instance; renderEvent runs it if set.
 */
package us.renbenix.nativeinterface;

/**
 * Stand-in for the engine's native rendering plug-in (a JNI library that comes with the Unity
 * build and is not served anywhere). It holds the app's GL render callback; the engine calls
 * {@link #renderEvent()} on its render thread once a frame, which runs that callback.
 */
public class UnityInterface {

    public interface UnityGLRender {
        void doGLRender();
    }

    private static volatile UnityGLRender glRender;

    public void nativeInit() {
    }

    public void nativeRelease() {
    }

    public void setGLRender(UnityGLRender render) {
        glRender = render;
    }

    /**
     * The engine's per-frame call into the plug-in.
     */
    public static void renderEvent() {
        UnityGLRender render = glRender;
        if (render != null) {
            render.doGLRender();
        }
    }
}
