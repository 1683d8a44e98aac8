/*
 * Logs through android.util.Log and also queues each record in LogQueue. LogQueue is the shared
 * store for the on switch and the tag, so enabling, tagging and queueing all go through one place.
 */
package app.log

import android.util.Log

/**
 * The app's log. Nothing is printed or queued while logging is off; LogQueue holds the switch, the
 * default tag and the records written so far (at most 300, newer ones are dropped when full).
 */
object Logger {

    /**
     * How often PerfaceApplication tried to set logEnable; only the first try counts.
     */
    @JvmStatic
    var logEnableCallCount = 0

    @JvmStatic
    var logEnable: Boolean
        get() = LogQueue.enabled
        set(value) {
            LogQueue.enabled = value
        }

    val enabled: Boolean
        get() = LogQueue.enabled

    /**
     * Read on every call, so a tag set in LogQueue later takes effect at once.
     */
    private val defaultTag: String
        get() = LogQueue.logTag ?: "Perface"

    @JvmStatic
    fun d(msg: String) {
        d(defaultTag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (enabled) {
            Log.d(tag, msg)
            // The record is queued right after Log.d, with DEBUG as the level name; info uses
            // INFO.
            write(LogRecord(tag, "DEBUG", msg))
        }
    }

    @JvmStatic
    fun info(msg: String) {
        if (enabled) {
            Log.i(defaultTag, msg)
            write(LogRecord(defaultTag, "INFO", msg))
        }
    }

    /**
     * "(File.kt:12) method" of the first frame, that is of the code that made the stack trace.
     */
    @JvmStatic
    fun callerInfo(stackTrace: Array<StackTraceElement>): String {
        // An empty trace gives an empty string.
        val caller = stackTrace.firstOrNull() ?: return ""
        return "(${caller.fileName}:${caller.lineNumber}) ${caller.methodName}"
    }

    @JvmStatic
    fun format(caller: String, msg: String) = "$caller $msg"

    @JvmStatic
    fun write(record: LogRecord) {
        // write does not check enabled itself, so calling it directly queues a record even while
        // logging is off. offer never blocks.
        LogQueue.recordQueue.offer(record)
    }
}
