package us.renbenix.perface.base

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.exif.AnalyticsLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PerfaceApplicationTest {

    @Test
    fun startsFromManifestAndKeepsSettingsInItsPreferences() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PerfaceApplication)
        assertSame(app, PerfaceApplication.getInstance())
        assertSame(app, AnalyticsLogger.context)

        assertFalse(AnalyticsLogger.getBoolean("effct_resource_ready", false))
        AnalyticsLogger.putBoolean("effct_resource_ready", true)
        val prefs = app.getSharedPreferences("perface_preferences", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("effct_resource_ready", false))
    }
}
