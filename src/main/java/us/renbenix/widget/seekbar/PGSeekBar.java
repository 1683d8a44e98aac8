/*
 * Lays out and draws nothing itself: subclasses fill trackLength, position, the bounds and
 * gestureDetector, and draw with the paints and thumb. Touches go to gestureDetector once one is
 * set, otherwise to View's own handling. isNear and onNear form the snap to the middle, moving
 * progress and position together and telling the listener.
 */
package us.renbenix.widget.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Base of the app's gesture-driven seek bars. It holds the track geometry that a subclass lays out
 * and draws (position in pixels along a track of trackLength, progress = position /
 * trackLength), the paints and thumb, and hands every touch to the subclass's gestureDetector.
 */
public class PGSeekBar extends View {

    public interface OnSeekChangedListener {
        void onProgressChanged(float progress);
    }

    public interface DrawStateListener {
    }

    protected GestureDetector gestureDetector;
    protected int thumbInset;
    protected int edgeMargin;
    protected int trackLength;
    protected int topBound;
    protected int bottomBound;
    protected int position;
    protected int trackWidth;
    protected float progress;
    protected Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int highlightColor = Color.WHITE;
    protected int thumbColor = Color.WHITE;
    protected int trackColor = Color.GRAY;
    protected int fillColor = Color.WHITE;
    protected Drawable thumbDrawable;
    protected Scroller scroller;
    protected OnSeekChangedListener listener;
    /** Snap to the middle when released close to it. */
    protected boolean autoSnap = true;
    protected boolean vertical;

    public PGSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thumb is a white oval 20 dp across and the track 2 dp wide, e.g. 40 px and 4 px at
        // density 2. The paints take fillColor and trackColor only here, so later colour changes
        // need the paints set again.
        float density = context.getResources().getDisplayMetrics().density;
        int thumbSize = (int) (20 * density);
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(Color.WHITE);
        thumb.setSize(thumbSize, thumbSize);
        thumbDrawable = thumb;
        trackWidth = (int) (2 * density);
        activePaint.setColor(fillColor);
        inactivePaint.setColor(trackColor);
        scroller = new Scroller(context);
    }

    public void setOrientation(boolean vertical) {
        this.vertical = vertical;
    }

    public void setOnSeekChangedListener(OnSeekChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Whether progress lies within threshold of the middle.
     */
    public boolean isNear(float threshold) {
        // For example, with threshold 0.05, progress 0.53 is near (off by 0.03) and 0.56 is not.
        return Math.abs(progress - 0.5f) <= threshold;
    }

    /**
     * Snaps to the middle.
     */
    public void onNear() {
        progress = 0.5f;
        // Integer division keeps position in whole pixels, e.g. trackLength 301 gives 150.
        position = trackLength / 2;
        // The listener is optional; with none set the snap still moves and redraws.
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
        invalidate();
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onFar() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector != null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
