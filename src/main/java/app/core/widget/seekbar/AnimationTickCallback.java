/*
 * A Handler.Callback bound to one PGAwbSeekBarV. On message 0 it hides the track, runs the bar's
 * animation tick and requests a redraw.
 */
package app.core.widget.seekbar;

import android.os.Handler;
import android.os.Message;

import us.renbenix.widget.seekbar.PGAwbSeekBarV;

/**
 * Message 0 of a seek bar's tick handler: after a tap the track is hidden, until the next touch
 * shows it again.
 */
public class AnimationTickCallback implements Handler.Callback {
    private final PGAwbSeekBarV bar;

    public AnimationTickCallback(PGAwbSeekBarV bar) {
        this.bar = bar;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            // Returning false lets the Handler's own handleMessage deal with every other message.
            return false;
        }
        bar.trackVisible = false;
        PGAwbSeekBarV.onAnimationTick(bar);
        // invalidate comes last, so the redraw sees both the hidden track and whatever the tick
        // changed.
        bar.invalidate();
        return true;
    }
}
