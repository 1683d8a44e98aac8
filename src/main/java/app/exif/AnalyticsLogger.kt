/*
 * Reads and writes strings and booleans in one private SharedPreferences file, which is fetched
 * through the stored context on each call.
 */
package app.exif

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store in SharedPreferences. PerfaceApplication sets context in onCreate;
 * every read or write before that throws.
 */
object AnalyticsLogger {

    lateinit var context: Context

    /**
     * Fetched again on each access. The framework hands back the same preferences object for the
     * same name.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("perface_preferences", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String? = null): String? =
            preferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) {
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read right after sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
            preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
