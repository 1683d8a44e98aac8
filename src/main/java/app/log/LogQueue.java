/*
 * Shared static logging state: a queue bounded at 300 LogRecords, an enabled flag and a tag
 * string.
 */
package app.log;

import java.util.concurrent.LinkedBlockingQueue;

public final class LogQueue {
    public static LinkedBlockingQueue<LogRecord> recordQueue = new LinkedBlockingQueue<LogRecord>(300);
    public static boolean enabled = false;
    public static String logTag = null;
}
