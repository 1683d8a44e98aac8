/*
 * Checks the two bottom buttons once a photo result is shown. The filter button shares the result
 * as a content URI from the app's file provider. The beauty button discards the result: it deletes
 * the processed file, saves nothing to the gallery, and starts rendering again.
 */
package us.renbenix.perface.jobs

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.R
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareDiscardTest {

    /**
     * Taps the shutter and waits up to runUntil's default 20 s for the processed flag.
     */
    private fun capture(vff: ViewFinderFragment) {
        AppDriver.click(vff.requireView().findViewById(R.id.imgShutterSave))
        AppDriver.runUntil("the processed photo") { vff.viewModel!!.photoProcessPresenter.processed }
    }

    @Test
    fun shareSendsTheResultAsAContentUri() {
        val (controller, vff) = AppDriver.startToCamera()
        capture(vff)
        AppDriver.click(vff.requireView().findViewById(R.id.txtFilterShare))
        // The share intent itself is started, not wrapped in a chooser, since its action is
        // ACTION_SEND.
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("us.renbenix.perface.fileproviderservice", uri.authority)
        // The shared path ends in the temporary output photo, not in a gallery copy.
        assertTrue(uri.path!!.endsWith("/temp_output_photo"))
    }

    @Test
    fun discardDropsTheResultAndTheCameraRunsAgain() {
        val (_, vff) = AppDriver.startToCamera()
        capture(vff)
        // The path is read before the discard, because the discard removes the file.
        val processed = File(vff.viewModel!!.photoProcessPresenter.result.imagePath!!)
        AppDriver.click(vff.requireView().findViewById(R.id.txtBeautyDiscard))
        assertEquals(false, vff.viewModel!!.photoProcessPresenter.resultShownLive.value)
        assertTrue(!processed.exists())
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles().isNullOrEmpty())
        // Rendering is enabled again and the last message to the engine is StartRender, so the
        // live preview resumes.
        assertTrue(vff.unityViewFinder.renderEnable)
        assertEquals("StartRender", UnityPlayer.sentMessages.last().method)
    }
}
