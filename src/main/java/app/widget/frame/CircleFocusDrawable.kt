/*
 * Draws a stroked focus circle centred in its bounds and, when filled, a square dot of side
 * dotSize at the same centre. onBoundsChange moves the centre whenever the bounds change.
 * setSelected and setFilled redraw only when the value actually changes. Selection swaps the
 * shared paint between white and a dark colour. Alpha and colour filters are not applied, and the
 * drawable reports itself as translucent.
 */
package app.widget.frame

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class CircleFocusDrawable : Drawable() {
    var centerY = 0f
    var centerX = 0f
    /**
     * Side length of the filled square; the default of 0 gives a zero-size rectangle.
     */
    var dotSize = 0f
    private var filled = false
    var radius = 66f
    var strokeWidth = 8f
    var color = Color.WHITE
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selected = false
    fun setSelected(selected: Boolean) {
        if (selected != this.selected) {
            this.selected = selected
            // Both color and paint.color are updated, so the next draw uses the new colour for the
            // circle and the dot.
            color = if (selected) Color.parseColor("#FF595754") else Color.WHITE
            paint.color = color
            this.invalidateSelf()
        }
    }

    fun setFilled(filled: Boolean) {
        if (filled != this.filled) {
            this.filled = filled
            invalidateSelf()
        }
    }

    init {
        paint.style = Paint.Style.STROKE
        paint.color = color
        paint.strokeWidth = strokeWidth
    }

    override fun draw(canvas: Canvas) {
        // The style is reset on every draw, because a filled draw leaves the shared paint set to
        // FILL.
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(centerX, centerY, radius, paint)
        if (filled) {
            paint.style = Paint.Style.FILL
            // With dotSize 20 at centre (200,200), the square spans 190 to 210 on both axes.
            val halfSize = dotSize * 0.5f
            canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint)
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The centre of the bounds: bounds (100,100,300,300) give center (200,200).
        centerX = bounds.exactCenterX()
        centerY = bounds.exactCenterY()
    }
}
