/*
 * Holds one log message with its tag, category and creation time, and formats it as a line of
 * text.
 */
package app.log;

import android.util.Log;

public final class LogRecord {
    public String tag = null;
    public long timestamp = 0;
    public String category = null;
    public Object message = null;

    public LogRecord(String tag, String category, String message) {
        // timestamp is the wall-clock time in milliseconds taken when the record is built.
        timestamp = System.currentTimeMillis();
        this.category = category;
        this.tag = tag;
        this.message = message;
    }

    public LogRecord(String tag, String category, Throwable e) {
        timestamp = System.currentTimeMillis();
        this.category = category;
        this.tag = tag;
        this.message = e;
    }

    @Override
    public String toString() {
        StringBuilder rec = new StringBuilder(32);
        rec.append("[");
        rec.append(category);
        rec.append(']');
        rec.append('[');
        rec.append(tag);
        rec.append(']');
        
        if (message instanceof String)
            rec.append(message.toString());
        else if (message instanceof Throwable)
            rec.append(Log.getStackTraceString((Throwable)message));
        
        return rec.toString();
    }
}
