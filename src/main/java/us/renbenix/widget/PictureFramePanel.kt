/*
 * onDraw paints the floats upperValue and lowerValue, while the requested top height is kept apart
 * as an int. setFrameHeights either sets the floats at once or hands both ranges to frameAnimator,
 * whose listeners are given this panel. Every touch is consumed, and each release becomes a click.
 */
package us.renbenix.widget

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.widget.anim.FrameCallback
import app.widget.anim.PanelAnimatorListener
import app.widget.anim.PanelCallbacks
import app.widget.anim.PanelUpdateListener

/**
 * Lies over the viewfinder. It draws the black frames above (upperValue high) and below
 * (lowerValue high) the picture, the black band under the bottom panel, and, when enabled, a
 * 3x3 grid over the picture. A tap on it is passed to the viewfinder-touched listener.
 */
class PictureFramePanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Pixel heights drawn now for the top and bottom frames; during a slide they lie between the
     * old and requested heights.
     */
    var upperValue = 0f
    var lowerValue = 0f
    var frameCallback: FrameCallback? = null

    /**
     * Set to the requested top at once, even when sliding, so hasFrame reports the destination
     * rather than what is drawn.
     */
    private var topFrameHeight = 0
    private var haircutHeight = 0
    private var bottomBlackHeight = 0
    private var gridEnabled = false
    private var viewFinderTouchedListener: PanelCallbacks? = null

    private val framePaint = Paint().apply { color = Color.BLACK }
    private val gridPaint = Paint().apply {
        color = Color.argb(0x99, 0xFF, 0xFF, 0xFF)
        strokeWidth = context.resources.displayMetrics.density
    }

    private val frameAnimator = ValueAnimator().apply {
        duration = 300L
        addUpdateListener(PanelUpdateListener(this@PictureFramePanel))
        addListener(PanelAnimatorListener(this@PictureFramePanel))
    }

    fun setHaircutHeight(height: Int) {
        haircutHeight = height
        invalidate()
    }

    fun setBottomBlackHeight(height: Int) {
        bottomBlackHeight = height
        invalidate()
    }

    /**
     * Moves the top and bottom frames to the given heights, sliding them there when animated.
     */
    fun setFrameHeights(top: Int, bottom: Int, animated: Boolean) {
        topFrameHeight = top
        // Stops any slide in progress without jumping to its end, so a new slide starts from the
        // heights drawn at that moment.
        frameAnimator.cancel()
        if (animated) {
            frameAnimator.setValues(PropertyValuesHolder.ofFloat("upper", upperValue, top.toFloat()),
                    PropertyValuesHolder.ofFloat("lower", lowerValue, bottom.toFloat()))
            frameAnimator.start()
        } else {
            upperValue = top.toFloat()
            lowerValue = bottom.toFloat()
            invalidate()
        }
    }

    /**
     * Whether a frame stands above the picture, under the top bar.
     */
    fun hasFrame(): Boolean = topFrameHeight > 0

    fun setEnableGrid(enable: Boolean) {
        gridEnabled = enable
        invalidate()
    }

    fun setOnViewFinderTouchedListener(listener: PanelCallbacks?) {
        viewFinderTouchedListener = listener
    }

    fun setOnRatioAnimatorListener(callback: FrameCallback?) {
        frameCallback = callback
    }

    /**
     * Returning true for every event, ACTION_DOWN included, keeps the gesture coming here; each
     * release counts as a tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            performClick()
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        viewFinderTouchedListener?.onViewFinderTouched()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, upperValue, framePaint)
        // The bottom band is the larger of the frame and the black area under the panel, e.g.
        // lower 150 over black 128 paints 150 px.
        canvas.drawRect(0f, h - Math.max(lowerValue, bottomBlackHeight.toFloat()), w, h, framePaint)
        if (gridEnabled) {
            val top = upperValue
            // The grid spans only the picture between the frames and ignores bottomBlackHeight;
            // e.g. 320x470 with frames 0 and 150 puts lines at x and y of about 106.7 and 213.3.
            val bottom = h - lowerValue
            for (i in 1..2) {
                val x = w * i / 3
                val y = top + (bottom - top) * i / 3
                canvas.drawLine(x, top, x, bottom, gridPaint)
                canvas.drawLine(0f, y, w, y, gridPaint)
            }
        }
    }
}
