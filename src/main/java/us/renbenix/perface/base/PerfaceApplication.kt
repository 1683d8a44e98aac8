/*
 * Application class that exposes itself through a static instance. At startup it disables logging
 * once, then starts crash reporting and analytics and gives itself to the analytics logger as its
 * context.
 */
package us.renbenix.perface.base

import android.app.Application
import android.content.Context
import android.util.Log
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.tencent.bugly.crashreport.CrashReport
import app.log.Logger
import app.exif.AnalyticsLogger

class PerfaceApplication : Application() {

    companion object {
        @JvmField
        var instance: PerfaceApplication? = null

        @JvmStatic
        fun getInstance(): PerfaceApplication {
            return instance!!
        }
    }

    override fun attachBaseContext(base: Context) {
        // The instance is set here, before onCreate, so getInstance works during startup. Calling
        // it earlier throws, because of the non-null assertion.
        instance = this
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        // Logging may only be configured once
        if (++Logger.logEnableCallCount > 1) {
            Log.e("L", "setLogEnable() could only be called once")
        } else {
            Logger.logEnable = false
        }
        super.onCreate()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false);
        GrowingIO.startWithConfiguration(this, Configuration().trackAllFragments().setChannel("release"));
        AnalyticsLogger.context = this;
    }
}
