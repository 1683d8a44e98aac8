/*
 * A Unity player view that renders camera frames through a UnityRenderer in doGLRender, its
 * UnityGLRender hook. setSurfaceTexture and setTextureSize give the renderer its input and size.
 * doGLRender waits on renderLock while a frame is marked ready, then renders; its first pass also
 * prepares the renderer and starts Unity rendering. releaseRender stops rendering and wakes a
 * waiting call, and resetRenderer clears the renderer so the next frame sets it up again.
 */
package us.renbenix.perface.ui.view

import android.content.Context
import android.graphics.SurfaceTexture
import app.beauty.model.FirstRenderRunnable
import app.beauty.model.FrameAvailableListener
import app.beauty.model.ColorSelectionMarker
import app.lib.camera.preview.CameraTextureView
import app.log.Logger
import app.lib.render.Renderer
import app.lib.render.UnityRenderer
import com.unity3d.player.UnityPlayer
import us.renbenix.nativeinterface.UnityInterface
import us.renbenix.unityperface.api.UnityMethodCaller

class UnityViewFinder(context: Context) : UnityPlayer(context), CameraTextureView, UnityInterface.UnityGLRender {

    /**
     * This is the texture id from the last render, or -1 before any render or after resetRenderer.
     */
    var outputTextureId = -1
        private set
    private var renderer: Renderer = UnityRenderer(context)
    private var rotation = 0
    private var frontCamera = true
    var textureWidth = 0
        private set
    var textureHeight = 0
        private set
    var renderEnable = true

    var onFirstRenderStartListener: ColorSelectionMarker? = null

    internal val renderLock = Object()

    @Volatile
    internal var frameReady = true

    override fun doGLRender() {
        val renderLock = renderLock
        // Checked before taking the lock, and again under it before waiting, so no wait starts
        // after a release that came in between.
        if (!renderEnable) {
            return
        }
        synchronized(renderLock) {
            Logger.d("doGLRender in")
            if (frameReady && renderEnable) {
                Logger.d("doGLRender start wait")
                // This waits at most once per call: after any notify, it renders whether or not
                // frameReady changed.
                renderLock.wait()
            }
            if (!renderEnable) {
                return
            }
            Logger.d("doGLRender start render")
            (renderer as UnityRenderer).let {
                // The setup pass runs only when a surface texture is set and no EGL surface exists
                // yet, as after construction or resetRenderer; it also posts a FirstRenderRunnable
                // holding this view to the UI queue.
                if (it.eglSurface == null
                        && it.surfaceTexture != null) {
                    val startTime = System.currentTimeMillis()
                    it.prepare()
                    outputTextureId = it.render(textureWidth, textureHeight)
                    UnityMethodCaller.startRender()
                    post(FirstRenderRunnable(this))
                    Logger.d("doGLRender create done in :" + (System.currentTimeMillis() - startTime))
                    frameReady = true
                } else {
                    val startTime = System.currentTimeMillis()
                    outputTextureId = it.render(textureWidth, textureHeight)
                    Logger.d("doGLRender update done in :" + (System.currentTimeMillis() - startTime))
                    frameReady = true
                }
            }

        }
    }

    fun getRotationDegree(): Int = rotation

    fun isFrontCamera(): Boolean = frontCamera

    fun resetRenderer() {
        (renderer as UnityRenderer).run {
            surfaceTexture = null
            eglSurface = null
            frameBuffer = null
            initialized = false
            width = 0
            height = 0
            cachedFrame = null
        }
        outputTextureId = -1
        textureWidth = 0
        textureHeight = 0
    }

    fun releaseRender() {
        // The flag is cleared before taking the lock, so a doGLRender that wakes, or one that has
        // not yet started, returns without rendering.
        renderEnable = false
        synchronized(renderLock) {
            Logger.info("releaseAndStopRender")
            renderLock.notifyAll()
        }
    }

    override fun setIsFrontCamera(isFrontCamera: Boolean) {
        Logger.info("setIsFrontCamera=$isFrontCamera")
        frontCamera = isFrontCamera
    }

    override fun setRotationDegree(rotation: Int) {
        this.rotation = rotation
        Logger.info("setRotationDegree=" + this.rotation)
    }

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture) {
        Logger.info("setSurfaceTexture")
        (renderer as UnityRenderer).run {
            this.surfaceTexture = surfaceTexture
            // Frame-available callbacks from this texture go to a FrameAvailableListener holding
            // this view.
            surfaceTexture.setOnFrameAvailableListener(FrameAvailableListener(this@UnityViewFinder))
        }
    }

    override fun setTextureSize(width: Int, height: Int) {
        Logger.info("setTextureSize, width=" + width + ", height=" + height)
        textureWidth = width
        textureHeight = height
        (renderer as UnityRenderer).resize(width, height)
    }

}
