/*
 * Logs each observed value as the camera-change flag, cast to a nullable Boolean.
 */
package app.camera2

import androidx.lifecycle.Observer
import app.log.Logger

internal object ChangeCameraObserver:Observer<Any> {

    override fun onChanged(value: Any?) {
        Logger.d("info", "============changeCamera=" + (value as Boolean?))
    }
}
