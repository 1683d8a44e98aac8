/*
 * Persists each observed value as current_filter_id; a null or non-String value throws.
 */
package app.settings

import androidx.lifecycle.Observer
import app.exif.AnalyticsLogger

internal object FilterIdObserver:Observer<Any>{

    override fun onChanged(value: Any?) {
        val filterId = value as String
        AnalyticsLogger.putString("current_filter_id", filterId)
    }
}
