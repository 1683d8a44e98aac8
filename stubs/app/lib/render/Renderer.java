package app.lib.render;

/**
 * Stand-in for the GL renderer library the app draws the camera texture with (not served
 * anywhere); see {@link UnityRenderer}.
 */
public abstract class Renderer {
}
