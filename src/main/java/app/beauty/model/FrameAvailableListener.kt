/*
 * Wakes every thread waiting on the view finder's renderLock when the SurfaceTexture delivers a
 * frame, clearing frameReady under that lock before notifyAll so waiters observe the change.
 */
package app.beauty.model

import android.graphics.SurfaceTexture
import app.log.Logger
import us.renbenix.perface.ui.view.UnityViewFinder

class FrameAvailableListener(val viewFinder: UnityViewFinder)
    : SurfaceTexture.OnFrameAvailableListener {
    override fun onFrameAvailable(texture: SurfaceTexture?) {
        Logger.d("onFrameAvailable")
        synchronized(viewFinder.renderLock) {
            Logger.d("notify render")
            viewFinder.frameReady = false
            (viewFinder.renderLock as Object).notifyAll()
        }
    }
}
