/*
 * Draws a horizontal seek bar as a custom View: a track, a progress segment, optional tick marks
 * for a middle and a default value, a thumb and, while touched, the current value as text above an
 * optional bubble. The thumb and bubble drawables are rasterized into bitmaps when set, so onDraw
 * only blits them. onMeasure maps currentValue to the thumb's x position and sizes an offscreen
 * buffer, and onDraw draws nothing until that buffer exists. Touch events map x back to a value,
 * snap it near the middle or default value, and report it through TrackListener.
 */
package us.renbenix.widget.seekbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View


import us.renbenix.widget.R

class PgStickySeekBar : View {
    /**
     * Also the starting value: loadAttributes copies it into currentValue.
     */
    var defaultValue: Int = 0
    var middleValue: Int = 0
    var minValue: Int = 0
    var maxValue: Int = 100
    private var progressColor: Int = Color.WHITE
    private var trackColor: Int = Color.parseColor("#CCC6C0")
    private var bubble: Drawable? = null
    private var valueTextColor: Int = Color.WHITE
    var indicatorColor: Int = Color.WHITE
    /**
     * The value drawn and reported; setCurrentValue stores whatever it is given, while touch input
     * is clamped to the track and truncated to an Int.
     */
    private var currentValue: Int = 0
    /**
     * Pixels of track left out on each side of the center when hasMiddleValue is set, so the track
     * reads as two halves around the middle tick.
     */
    var middleLabelGap: Float = 13f


    constructor(context: Context) : super(context) {
        loadAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadAttributes(attrs, defStyleAttr)
    }

    /**
     * Runs from every constructor, so a view built in code gets the same defaults as one inflated
     * without attributes.
     */
    fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PgStickySeekBar, defStyleAttr, 0)

        val res = context.resources

        typedArray.getBoolean(R.styleable.PgStickySeekBar_isSticky, false)
        hasDefaultValue = typedArray.getBoolean(R.styleable.PgStickySeekBar_hasDefaultValue, false)
        defaultValue = typedArray.getInt(R.styleable.PgStickySeekBar_defaultValue, 0)
        hasMiddleValue = typedArray.getBoolean(R.styleable.PgStickySeekBar_hasMiddleValue, false)
        middleValue = typedArray.getInt(R.styleable.PgStickySeekBar_middleValue, 0)
        minValue = typedArray.getInt(R.styleable.PgStickySeekBar_minValue, 0)
        maxValue = typedArray.getInt(R.styleable.PgStickySeekBar_maxValue, 100)
        progressColor = typedArray.getColor(R.styleable.PgStickySeekBar_progressColor, Color.WHITE)
        trackColor = typedArray.getColor(R.styleable.PgStickySeekBar_trackColor, trackColor)

        // The bubble is drawn once into a bitmap at its intrinsic size; onDraw needs both
        // this.bubble and bubbleBitmap to draw it.
        var bubble = typedArray.getDrawable(R.styleable.PgStickySeekBar_bubble)
        if (bubble != null) {
            this.bubble = bubble
            bubbleWidth = bubble.intrinsicWidth
            bubbleHeight = bubble.intrinsicHeight
            bubble.setBounds(0, 0, bubbleWidth, bubbleHeight)
            val tempBitmap = Bitmap.createBitmap(bubbleWidth, bubbleHeight, Bitmap.Config.ARGB_8888)
            bubbleBitmap = tempBitmap
            bubble.draw(Canvas(tempBitmap))
        }
        valueTextColor = typedArray.getColor(R.styleable.PgStickySeekBar_valueTextColor, Color.WHITE)

        indicatorColor = typedArray.getColor(R.styleable.PgStickySeekBar_indicatorColor, Color.WHITE)


        var indicator = typedArray.getDrawable(R.styleable.PgStickySeekBar_indicator)
        var tipWidth = 0
        var tipHeight = 0

        typedArray.recycle()

        // The paint is shared with onDraw and setIndicator, so it is reset to drop style, color
        // and text size left from earlier use.
        paint.reset()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        val tmpBitmap: Bitmap
        // Both sides come from one dimension, so the default thumb is square and the circle's
        // radius subtracts the stroke width to keep the stroke inside the bitmap.
        tipWidth = res.getDimensionPixelSize(R.dimen.seek_bar_indicator_size)
        tipHeight = res.getDimensionPixelSize(R.dimen.seek_bar_indicator_size)
        if (indicator == null) {
            // no indicator drawable: draw a stroked circle
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = res.getDimension(R.dimen.seek_bar_line_width)
            tmpBitmap = Bitmap.createBitmap(tipWidth, tipHeight, Bitmap.Config.ARGB_8888)

            val tmpCanvas = Canvas(tmpBitmap)
            paint.color = indicatorColor
            tmpCanvas.drawCircle(tipWidth * 0.5f, tipHeight * 0.5f, (tipWidth - res.getDimension(R.dimen.seek_bar_line_width)) * 0.5f, paint)
        } else {
            tipWidth = indicator.intrinsicWidth
            tipHeight = indicator.intrinsicHeight
            indicator.setBounds(0, 0, tipWidth, tipHeight)
            tmpBitmap = Bitmap.createBitmap(tipWidth, tipHeight, Bitmap.Config.ARGB_8888)
            indicator.draw(Canvas(tmpBitmap))
        }

        indicatorBitmap = tmpBitmap
        indicatorWidth = tipWidth
        indicatorHeight = tipHeight

        // Minimum height in pixels.
        minimumHeight = 100

        currentValue = defaultValue
    }

    private var touching = false
    var hasDefaultValue: Boolean = false
    var hasMiddleValue: Boolean = false
    var bubbleGap: Float = resources.getDimension(R.dimen.seek_bar_bubble_gap)
    var valueTextGap: Float = resources.getDimension(R.dimen.seek_bar_value_text_gap)
    var trackListener: TrackListener? = null

    /**
     * Center x of the thumb in view pixels; onMeasure, setCurrentValue and the touch handler keep
     * it in step with currentValue.
     */
    private var thumbX = Float.MIN_VALUE
    private var indicatorWidth: Int = 0
    private var indicatorHeight: Int = 0
    private lateinit var indicatorBitmap: Bitmap
    private var bubbleWidth = 0
    private var bubbleHeight = 0
    private var bubbleBitmap: Bitmap? = null
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * Offscreen layer holding the track and ticks, so the area under the thumb can be cleared
     * without erasing the view's background.
     */
    private var bufferBitmap: Bitmap? = null
    private var bufferCanvas: Canvas? = null

    /**
     * Draws in two layers: track, progress and ticks go into the buffer, which is then copied to
     * the canvas, and the thumb and value text go straight onto the canvas.
     */
    override fun onDraw(canvas: Canvas) {
        val bufferBitmap = bufferBitmap ?: return
        val buffer = bufferCanvas ?: return
        val res = context.resources

        // clear buffer
        bufferBitmap.eraseColor(Color.TRANSPARENT)
        paint.reset()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.strokeWidth = res.getDimension(R.dimen.seek_bar_line_width)

        val lineGap = middleLabelGap

        val w = measuredWidth
        val h = measuredHeight
        val cx = w * 0.5f
        val cy = h * 0.5f

        // The track ends are inset by half the thumb width, so a thumb centered at either end
        // stays inside the view.
        val rx = indicatorWidth * 0.5f

        val thumbX = thumbX
        val defValue = defaultValue
        val middleValue = middleValue
        val currentValue = currentValue


        paint.color = trackColor
        val isDefaultValueColor: Boolean
        // With a middle value, progress runs from the center gap's edge out to the thumb. For
        // example, with w 220 and lineGap 13, a thumb between x 97 and 123 draws no progress at
        // all.
        if (hasMiddleValue) {
            buffer.drawLine(rx, cy, cx - lineGap, cy, paint)
            buffer.drawLine(cx + lineGap, cy, w - rx, cy, paint)
            paint.color = progressColor
            if (thumbX < cx - lineGap || thumbX > cx + lineGap) {
                if (currentValue > middleValue) {
                    buffer.drawLine(cx + lineGap, cy, thumbX, cy, paint)
                } else if (currentValue < middleValue) {
                    buffer.drawLine(cx - lineGap, cy, thumbX, cy, paint)
                }

                // The default tick is lit once the value has passed it, going away from the
                // middle. For example, with middle 0 and default 20, current 30 lights it and 10
                // does not; with default -20, current -30 lights it.
                if (defValue > middleValue) {
                    isDefaultValueColor = currentValue >= defValue
                } else if (defValue < middleValue) {
                    isDefaultValueColor = currentValue <= defValue
                } else {
                    isDefaultValueColor = true
                }
            } else {
                isDefaultValueColor = false
            }

            // draw middle value line
            val middleLineHeight = res.getDimension(R.dimen.seek_bar_middle_label_height)
            buffer.drawLine(cx, cy - middleLineHeight * 0.5f, cx, cy + middleLineHeight * 0.5f, paint)
        } else {
            buffer.drawLine(rx, cy, w - rx, cy, paint)

            paint.color = progressColor
            buffer.drawLine(rx, cy, thumbX, cy, paint)

            // Without a middle value, progress starts at the left end, so the tick is lit at or
            // above the default.
            isDefaultValueColor = currentValue >= defValue
        }

        // draw default value line
        if (hasDefaultValue && (!hasMiddleValue || middleValue != defValue)) {
            paint.color = if (isDefaultValueColor) progressColor else trackColor
            val defaultValueLabelHeight = res.getDimension(R.dimen.seek_bar_default_label_height)
            // Same mapping as thumbX. For example, w 220, indicator 20, range 0..100 and default
            // 25 give 10 + 0.25 × 200 = 60.
            val defaultValueX = rx + (defaultValue - minValue).toFloat() / (maxValue - minValue) * (w - indicatorWidth)
            buffer.drawLine(defaultValueX, cy - defaultValueLabelHeight * 0.5f, defaultValueX, cy + defaultValueLabelHeight * 0.5f, paint)
        }

        // clear the track under the thumb
        val thumbY = h * 0.5f - indicatorHeight * 0.5f
        // The color set above may carry a translucent alpha, and drawBitmap applies the paint's
        // alpha, so it is forced to opaque before the bitmaps are drawn.
        paint.alpha = 255
        val thumbLeft = thumbX - indicatorWidth * 0.5f

        // Clearing only the thumb's rectangle stops the track from showing through transparent
        // parts of the thumb bitmap.
        buffer.save()
        buffer.clipRect(thumbLeft, thumbY, thumbLeft + indicatorWidth, thumbY + indicatorHeight)
        buffer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        buffer.restore()

        canvas.drawBitmap(bufferBitmap, 0f, 0f, paint)

        // draw indicator thumb
        canvas.drawBitmap(indicatorBitmap, thumbLeft, thumbY, paint)

        // The value text appears only between a touch down and its up or cancel.
        if (touching) {
            val value = currentValue.toString()
            paint.textSize = res.getDimension(R.dimen.seek_bar_value_text_size)
            val valueWidth = paint.measureText(value)

            val bubble = bubble
            val bubbleBitmap = bubbleBitmap
            if (bubble == null || bubbleBitmap == null) {
                paint.color = valueTextColor
                canvas.drawText(value, thumbX - valueWidth * 0.5f, thumbY - valueTextGap, paint)
            } else {
                // The bubble's bottom edge sits bubbleGap above the top of the thumb.
                canvas.drawBitmap(bubbleBitmap, thumbX - bubbleWidth * 0.5f, thumbY - bubbleGap - bubbleHeight, paint)
                paint.color = valueTextColor
                // The baseline is raised by the in-bubble offset plus the descent, so the glyphs'
                // lowest point stays that far above the bubble's bottom.
                canvas.drawText(value, thumbX - valueWidth * 0.5f, thumbY - bubbleGap - res.getDimension(R.dimen.baseline_text_in_bubble) - paint.descent(), paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Maps currentValue into the track between the two inset ends. For example, width 220,
        // indicator 20, range 0..100 and value 50 give 10 + 0.5 × 200 = 110, the center.
        thumbX = indicatorWidth * 0.5f + (currentValue - minValue).toFloat() / (maxValue - minValue) * (measuredWidth - indicatorWidth)
        // The buffer is created again whenever the measured size changes, and not while it is
        // empty.
        if (measuredWidth > 0 && measuredHeight > 0 && (bufferBitmap?.width != measuredWidth || bufferBitmap?.height != measuredHeight)) {
            val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
            bufferBitmap = bitmap
            bufferCanvas = Canvas(bitmap)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var touchX = event.x
        val w = measuredWidth
        val halfIndicatorWidth = indicatorWidth * 0.5f
        // The touch x is clamped to the thumb's travel. For example, with indicator 20 and width
        // 220, a touch at x 3 counts as 10 and one at 250 counts as 210.
        if (touchX < halfIndicatorWidth) {
            touchX = halfIndicatorWidth
        }
        if (touchX > w - halfIndicatorWidth) {
            touchX = w - halfIndicatorWidth
        }

        var value: Int
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The inverse of the thumbX mapping: the left end is minValue. For example, width
                // 220, indicator 20 and touch 110 give 50 for 0..100, or 0 for -50..50. toInt
                // truncates toward zero.
                value = (minValue + (touchX - halfIndicatorWidth) / (w - indicatorWidth) * (maxValue - minValue)).toInt()
                thumbX = touchX
                touching = true
                currentValue = value
                invalidate()
                trackListener?.onTrackChanged(value)
            }
            MotionEvent.ACTION_MOVE -> {
                value = (minValue + (touchX - halfIndicatorWidth) / (w - indicatorWidth) * (maxValue - minValue)).toInt()
                thumbX = touchX

                // snap to the middle or default value when close to it
                if (hasMiddleValue && Math.abs(value - middleValue) <= 2) {
                    value = middleValue
                    thumbX = w * 0.5f
                }
                // This check runs after the middle snap, so when both values are within 2, the
                // default value wins.
                if (hasDefaultValue && Math.abs(value - defaultValue) <= 2) {
                    value = defaultValue
                    thumbX = halfIndicatorWidth + (value - minValue).toFloat() / (maxValue - minValue) * (measuredWidth - indicatorWidth)
                }

                currentValue = value
                invalidate()
                trackListener?.onTrackChanged(value)
            }
            // Cancel is handled like up: the bubble is hidden and the last value is reported as
            // the end of tracking.
            MotionEvent.ACTION_CANCEL-> {
                touching = false
                invalidate()
                trackListener?.onTrackEnd(currentValue)
            }
            MotionEvent.ACTION_UP -> {
                touching = false
                invalidate()
                trackListener?.onTrackEnd(currentValue)
            }
        }

        // Every event is consumed, so this view keeps getting the move and up events of a gesture
        // that starts on it.
        return true
    }

    /**
     * Rasterizes the new bubble into a bitmap the same way loadAttributes does. Passing null only
     * clears this.bubble, which is enough for onDraw to fall back to plain text.
     */
    fun setBubble(bubble: Drawable?) {
        if (this.bubble != bubble) {
            this.bubble = bubble
            if (bubble != null) {
                bubbleWidth = bubble.intrinsicWidth
                bubbleHeight = bubble.intrinsicHeight
                bubble.setBounds(0, 0, bubbleWidth, bubbleHeight)
                val tempBitmap = Bitmap.createBitmap(bubbleWidth, bubbleHeight, Bitmap.Config.ARGB_8888)
                bubbleBitmap = tempBitmap
                bubble.draw(Canvas(tempBitmap))
            }
            invalidate()
        }
    }

    /**
     * Moves the thumb without calling the listener. Before the first measure, measuredWidth is 0,
     * but onMeasure recomputes thumbX from currentValue anyway.
     */
    fun setCurrentValue(value: Int) {
        currentValue = value
        thumbX = indicatorWidth * 0.5f + (value - minValue).toFloat() / (maxValue - minValue) * (measuredWidth - indicatorWidth)
        invalidate()
    }

    fun setOnTrackListener(listener: TrackListener) {
        trackListener = listener
    }

    fun setProgressColor(color: Int) {
        if (progressColor != color) {
            progressColor = color
            invalidate()
        }
    }

    fun setTrackColor(color: Int) {
        if (trackColor != color) {
            trackColor = color
            invalidate()
        }
    }

    fun setValueTextColor(color: Int) {
        if (valueTextColor != color) {
            valueTextColor = color
            invalidate()
        }
    }

    /**
     * color is used only when indicator is null, to stroke the default circle, and it also becomes
     * indicatorColor. A null color falls back to white.
     */
    fun setIndicator(indicator: Drawable?, color: Int?) {
        paint.reset()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        val tmpBitmap: Bitmap
        var tipWidth =  context.resources.getDimensionPixelSize(R.dimen.seek_bar_indicator_size)
        var tipHeight =  context.resources.getDimensionPixelSize(R.dimen.seek_bar_indicator_size)
        if (indicator == null) {
            indicatorColor = color?:Color.WHITE
            paint.color = color?:Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = context.resources.getDimension(R.dimen.seek_bar_line_width)
            tmpBitmap = Bitmap.createBitmap(tipWidth, tipHeight, Bitmap.Config.ARGB_8888)

            val tmpCanvas = Canvas(tmpBitmap)
            tmpCanvas.drawCircle(tipWidth * 0.5f, tipHeight * 0.5f, (tipWidth - context.resources.getDimension(R.dimen.seek_bar_line_width)) * 0.5f, paint)
        } else {
            tipWidth = indicator.intrinsicWidth
            tipHeight = indicator.intrinsicHeight
            indicator.setBounds(0, 0, tipWidth, tipHeight)
            tmpBitmap = Bitmap.createBitmap(tipWidth, tipHeight, Bitmap.Config.ARGB_8888)
            indicator.draw(Canvas(tmpBitmap))
        }
        indicatorBitmap = tmpBitmap
        indicatorWidth = tipWidth
        indicatorHeight = tipHeight
        invalidate()
    }

    fun getCurrentValue() = currentValue

    /**
     * Turning the flag on or off always stores value; with the flag unchanged and off, value is
     * ignored.
     */
    fun setDefaultValue(hasValue: Boolean, value: Int) {
        if (hasDefaultValue != hasValue){
            hasDefaultValue = hasValue
            defaultValue = value
            invalidate()
        } else if (hasValue && value != defaultValue){
            defaultValue = value
            invalidate()
        }
    }

    fun setMiddleValue(hasValue: Boolean, value: Int) {
        if (hasMiddleValue != hasValue){
            hasMiddleValue = hasValue
            middleValue = value
            invalidate()
        } else if (hasValue && value != middleValue){
            middleValue = value
            invalidate()
        }
    }

    /**
     * requestLayout makes onMeasure run again and recompute thumbX for the new range; currentValue
     * itself is kept as it is.
     */
    fun setRange(min:Int, max:Int) {
        if (min != minValue || max != maxValue){
            minValue = min
            maxValue = max
            requestLayout()
            invalidate()
        }
    }

    /**
     * onTrackChanged fires on every down and move with the value after snapping; onTrackEnd fires
     * on up or cancel with the last value.
     */
    interface TrackListener {
        fun onTrackChanged(value:Int)
        fun onTrackEnd(value:Int)
    }
}
