/*
 * Vertical seek bar whose progress runs from 0 at the bottom to 1 at the top, drawn as a track
 * split around a thumb drawable. Geometry is computed on the first draw while trackLength is 0, so
 * gestures change progress only after the bar has drawn once. A GestureDetector turns drags and
 * taps into a pixel position clamped to the track; that position sets progress and notifies the
 * listener. Taps also post message 0 to a Handler served by AnimationTickCallback. Any new touch
 * removes that pending message and shows the track again.
 */
package us.renbenix.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.core.widget.seekbar.AnimationTickCallback;

public class PGAwbSeekBarV extends PGSeekBar {

    public boolean trackVisible = true;

    public int thumbHeight;

    public PGAwbSeekBarV(Context context) {
        super(context, null, 0);
        initView();
    }

    public PGAwbSeekBarV(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public final void initView() {
        int shadowRadius = 4;
        int shadowColor = Color.argb(73, Color.red(Color.DKGRAY), Color.green(Color.DKGRAY), Color.blue(Color.DKGRAY));
        // Software rendering keeps the shadow layers on the track paints visible, since hardware
        // acceleration on older platforms ignores shadow layers for shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOrientation(true);
        gestureDetector = new GestureDetector(this.getContext(), new GestureListener());
        // Half the thumb height is added so the thumb fits at both ends of the track, which loses
        // thumbInset at each end.
        this.thumbInset += thumbDrawable.getIntrinsicHeight() / 2;
        this.edgeMargin = 0;
        // Starts centred; the pixel position is derived from this on the first draw.
        this.progress = 0.5f;
        activePaint.setShadowLayer(shadowRadius, 0, 2, shadowColor);
        inactivePaint.setShadowLayer(shadowRadius, 0, 2, shadowColor);
        highlightColor = Color.parseColor("#ffaaaa");
        thumbColor = this.highlightColor;
        trackColor = this.highlightColor;
        fillColor = this.highlightColor;

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: height 400, zero padding, thumbInset 20 and edgeMargin 0 give trackLength 360,
        // topBound 20, bottomBound 380 and position 180 at progress 0.5.
        if (trackLength == 0) {
            int height = getHeight();
            trackLength = height - getPaddingTop() - getPaddingBottom() - thumbInset * 2 - edgeMargin * 2;
            topBound = getPaddingTop() + thumbInset + edgeMargin;
            bottomBound = height - getPaddingBottom() - thumbInset - edgeMargin;
            position = (int) (trackLength * progress);
        }
        if (trackVisible) {
            // The track is centred horizontally on the thumb centre at paddingLeft plus
            // thumbInset.
            int trackLeft = getPaddingLeft() + thumbInset - (this.trackWidth / 2);
            int trackRight = getPaddingLeft() + thumbInset + (this.trackWidth / 2);

            // The track is cut around the thumb: with bottomBound 380, position 180, edgeMargin 0
            // and thumbInset 20, the gap runs from 180 to 220, with the inactive paint above it
            // and the active paint below.
            int trackBreakTop = bottomBound - position + edgeMargin / 2 - thumbInset;
            int trackBreakBottom = trackBreakTop + thumbInset * 2;

            if (trackBreakTop > topBound) {
                canvas.drawRect(trackLeft, topBound, trackRight, trackBreakTop, inactivePaint);
            }
            if (bottomBound > trackBreakBottom) {
                canvas.drawRect(trackLeft, trackBreakBottom, trackRight, bottomBound, activePaint);
            }
        }
        //draw thumb
        int thumbCenterX = getPaddingLeft() + thumbInset;
        // position counts pixels up from bottomBound, so a larger position draws the thumb higher.
        int thumbCenterY = bottomBound - position;
        int thumbWidth = thumbDrawable.getIntrinsicWidth();
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        thumbDrawable.setBounds(
                thumbCenterX - thumbWidth / 2,
                thumbCenterY - thumbHeight / 2,
                thumbCenterX + thumbWidth / 2,
                thumbCenterY + thumbHeight / 2);
        thumbDrawable.draw(canvas);
        // While the scroller is still running, its current y becomes the position used on the next
        // draw.
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = thumbInset * 2 + getPaddingLeft() + getPaddingRight();
        // The measure specs are ignored: height is ten thumb heights, and width is the thumb area
        // plus horizontal padding.
        int height = thumbDrawable.getIntrinsicHeight() * 10;
        setMeasuredDimension(width, height);
    }

    @Override
    public void setOnSeekChangedListener(OnSeekChangedListener listener) {
        this.listener = listener;
    }

    public void setDrawStateListener(DrawStateListener listener) {

    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            cancelPending(PGAwbSeekBarV.this);
            invalidate();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            cancelPending(PGAwbSeekBarV.this);
            // GestureDetector gives distanceY as previous y minus current y, so dragging up is
            // positive and raises position.
            position += distanceY;
            position = clamp(PGAwbSeekBarV.this, position);
            // Progress follows the position once the geometry is known; a listener is told.
            if (trackLength != 0) {
                progress = position / (float) trackLength;
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            cancelPending(PGAwbSeekBarV.this);
            // Tap y is measured up from bottomBound: a tap at y 100 with bottomBound 380 gives
            // position 280, which is progress of about 0.78 on a 360-pixel track.
            position = clamp(PGAwbSeekBarV.this, bottomBound - event.getY());
            if (trackLength != 0) {
                progress = position / (float) trackLength;
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }
            // Queues message 0 for AnimationTickCallback; the next touch removes it through
            // cancelPending.
            getTickHandler(PGAwbSeekBarV.this).sendEmptyMessage(0);
            if (autoSnap) {
                if (isNear(0.005f)) {
                    onNear();
                } else {
                    onFar();
                }
            }
            invalidate();
            return true;
        }
    }

    // Message 0 is handled by AnimationTickCallback
    public Handler handler = new Handler(new AnimationTickCallback(this));

    public static void onAnimationTick(PGAwbSeekBarV bar) {

    }

    public static Handler getTickHandler(PGAwbSeekBarV bar) {
        return bar.handler;
    }

    /**
     * Lets the nested listener and static helpers reach the private clampPosition.
     */
    public static int clamp(PGAwbSeekBarV bar, float value) {
        return bar.clampPosition(value);
    }

    // Drops a queued message 0 and shows the track again
    public static void cancelPending(PGAwbSeekBarV bar) {
        // A null handler skips both steps, so trackVisible is then left as it was.
        Handler handler = bar.handler;
        if (handler != null) {
            handler.removeMessages(0);
            bar.trackVisible = true;
        }
    }

    /**
     * Truncates toward zero, then bounds the result to 0 through trackLength. Before the first
     * draw trackLength is 0, so every value clamps to 0.
     */
    private int clampPosition(float value) {
        int pos = (int) value;
        if (pos < 0) {
            pos = 0;
        } else if (pos > trackLength) {
            pos = trackLength;
        }
        return pos;
    }
}
