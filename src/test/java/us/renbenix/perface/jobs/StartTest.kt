/*
 * The first test checks a cold start. The effects are unpacked into filesDir/effect, replacing any
 * tree already there, and the logger marks them ready. The preview is bound, the engine view is
 * the container's first child, and the window is immersive full screen. A second start leaves an
 * extra file in place, showing it does not unpack again. The second test makes the render thread
 * wait on renderLock while releaseRender runs, and expects that render to return.
 */
package us.renbenix.perface.jobs

import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraX
import app.exif.AnalyticsLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.ui.view.UnityViewFinder
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun startUnpacksTheEffectsOnceAndOpensTheCameraWithItsPreviewAndEngineView() {
        val effects = File(RuntimeEnvironment.getApplication().filesDir, "effect")
        // The stale file sits where the unpacked effects put nothing, so its removal shows the
        // tree is replaced rather than merged.
        val stale = File(effects, "filters/old/lut1.png").apply { parentFile!!.mkdirs(); writeText("old") }

        val (controller, vff) = AppDriver.startToCamera()
        assertTrue(File(effects, "filters/yuanpian/lut1.png").exists())
        assertFalse("the old effects are replaced", stale.exists())
        assertTrue(AnalyticsLogger.getBoolean("effct_resource_ready"))
        assertTrue(CameraX.isBound(vff.viewModel!!.cameraModule!!.previewUseCase))
        val container = vff.requireView().findViewById<ViewGroup>(R.id.viewFinderContainer)
        assertSame(vff.unityViewFinder, container.getChildAt(0))
        val immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
        // Both flags must be set, so the masked value has to equal the whole mask.
        assertTrue(controller.get().window.decorView.systemUiVisibility and immersive == immersive)

        // the next start finds the effects ready and leaves them as they are
        val mark = File(effects, "unpacked-once").apply { writeText("") }
        controller.pause().stop().destroy()
        AppDriver.startAgainToCamera()
        // An unpack that replaced the tree would have deleted this file.
        assertTrue(mark.exists())
    }

    @Test
    fun aReleaseJustBeforeTheRenderThreadTakesTheLockEndsThatRender() {
        // The test thread holds renderLock and waits until the render thread is BLOCKED, which is
        // its state while waiting to enter that monitor. Only then does it call releaseRender and
        // let go of the lock. The thread is a daemon so a stuck render cannot keep the JVM alive.
        val viewFinder = UnityViewFinder(RuntimeEnvironment.getApplication())
        val renderThread = Thread { viewFinder.doGLRender() }.apply { isDaemon = true }
        synchronized(viewFinder.renderLock) {
            renderThread.start()
            while (renderThread.state != Thread.State.BLOCKED) Thread.sleep(1)
            viewFinder.releaseRender()
        }
        // The join times out after 2 s, so a render that keeps running fails the next assertion
        // instead of hanging the test.
        renderThread.join(2000)
        assertFalse(renderThread.isAlive)
    }
}
