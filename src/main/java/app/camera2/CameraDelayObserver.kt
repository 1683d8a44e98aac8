/*
 * Logs each observed value as the current camera delay, cast to a nullable Int.
 */
package app.camera2

import androidx.lifecycle.Observer
import app.log.Logger

internal object CameraDelayObserver : Observer<Any> {

    override fun onChanged(value: Any?) {
        Logger.d("info", "============currentCameraDelay time is " + (value as Int?))
    }
}
